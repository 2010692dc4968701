/*
 * Builds mail detail parameters: the inherited TokenEntry pairs, then detail_id as decimal text
 * and class_id.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetEmailDetailEntry extends TokenEntry {
	private int detail_id;

	/**
	 * class_id starts with a fixed default and is sent as is unless setClass_id replaces it;
	 * setting null sends a null value.
	 */
	private String class_id = "govmail_1";

	public int getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(int detail_id) {
		this.detail_id = detail_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("detail_id", String
				.valueOf(getDetail_id())));
		data.add(new BasicNameValuePair("class_id", getClass_id()));
		return data;
	}
}
