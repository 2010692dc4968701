/*
 * Builds a mail lookup request: the inherited TokenEntry pairs followed by mail_id, the same name
 * WriteLetterDomain holds. A null mail_id is still added.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchEmailEntry extends TokenEntry {

	private String mail_id;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("mail_id", getMail_id()));
		return data;
	}

	public void setMail_id(String mail_id) {
		this.mail_id = mail_id;
	}

	public String getMail_id() {
		return mail_id;
	}
}
