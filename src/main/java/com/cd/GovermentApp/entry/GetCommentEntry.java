/*
 * Builds comment-list parameters on top of TokenEntry: class_id, then detail_id as decimal text.
 * PostCommentEntry extends this class, so any change to these pairs or their order also changes
 * comment posting.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetCommentEntry extends TokenEntry {
	private String class_id;
	private int detail_id;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public int getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(int detail_id) {
		this.detail_id = detail_id;
	}

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();

		data.add(new BasicNameValuePair("class_id", getClass_id()));
		data.add(new BasicNameValuePair("detail_id", String
				.valueOf(getDetail_id())));
		return data;
	}

}
