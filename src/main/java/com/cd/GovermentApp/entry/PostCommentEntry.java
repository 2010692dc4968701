/*
 * Extends the comment query with the text to post. Its pairs are TokenEntry's, then class_id and
 * detail_id, and finally saytext, which is added even when null.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostCommentEntry extends GetCommentEntry {
	private String saytext;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("saytext", getSaytext()));
		return data;
	}

	public String getSaytext() {
		return saytext;
	}

	public void setSaytext(String saytext) {
		this.saytext = saytext;
	}

}
