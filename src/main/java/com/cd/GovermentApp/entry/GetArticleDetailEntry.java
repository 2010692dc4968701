/*
 * Builds the parameters for one article detail request: the inherited TokenEntry pairs, then
 * detail_id as decimal text and class_id.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetArticleDetailEntry extends TokenEntry {

	private int detail_id;

	private String classid;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("detail_id", String
				.valueOf(getDetail_id())));
		// The field is classid but the key sent is class_id; a null classid is still added as a
		// pair.
		data.add(new BasicNameValuePair("class_id", getClassid()));
		return data;
	}

	public int getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(int detail_id) {
		this.detail_id = detail_id;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}
}
