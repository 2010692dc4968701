/*
 * Maps each view kind to its string through getType. The strings differ from the constant names,
 * for example ZWFT gives zwft_index, so matching must use getType, not name().
 */
package com.cd.GovermentApp.domain.enumerator;

public enum ViewType {
	CHANNEL("channel"), CATEGORY("category"), CARD("card"), LIST("list"), SPECIAL(
			"special"), GRID("grid"), ZWFT("zwft_index"), LIST_PIC("list-pic"), LEADER_DETAIL(
			"lead-detail"), WEB_THIRD("web_third");

	private final String type;

	public String getType() {
		return type;
	}

	private ViewType(String type) {
		this.type = type;
	}
}
