/*
 * Maps each article kind to a lower-case string read through getType, for example HTML5 to html.
 */
package com.cd.GovermentApp.domain.enumerator;

public enum ArticleType {
	HTML5("html"), VIDEO("video");
	private final String type;

	public String getType() {
		return type;
	}

	private ArticleType(String type) {
		this.type = type;
	}
}
