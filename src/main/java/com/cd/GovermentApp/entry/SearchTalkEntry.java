/*
 * Request parameters for a talk search: keyword and then type are appended after the pairs
 * TokenEntry supplies.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Talk search: type "title" searches the themes, "ftjb" the guests.
 */
public class SearchTalkEntry extends TokenEntry {
	private String keyword;
	private String type;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("keyword", getKeyword()));
		// Both values go out in this order after the inherited ones; a null type is sent empty by
		// the POST helpers.
		data.add(new BasicNameValuePair("type", getType()));
		return data;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
