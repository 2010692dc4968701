/*
 * Builds a request with five fields on top of the TokenEntry pairs: detail_id, class_id, username,
 * key and saytext, in that order. No string field is checked, so an unset one still goes out as a
 * pair with a null value.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WenzhengDetailTwEntry extends TokenEntry {
	private int detail_id;
	private String classid;
	private String username;
	private String key;
	private String saytext;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();

		// detail_id defaults to 0 and is sent as its decimal text, so 42 becomes 42 and an unset
		// id sends 0.
		data.add(new BasicNameValuePair("detail_id", String
				.valueOf(getDetail_id())));
		// As in GetArticleDetailEntry, the classid field is sent under the key class_id.
		data.add(new BasicNameValuePair("class_id", getClassid()));

		data.add(new BasicNameValuePair("username", getUsername()));
		data.add(new BasicNameValuePair("key", getKey()));
		data.add(new BasicNameValuePair("saytext", getSaytext()));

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSaytext() {
		return saytext;
	}

	public void setSaytext(String saytext) {
		this.saytext = saytext;
	}

}
