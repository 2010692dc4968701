/*
 * Request parameters for an article search: one keyword pair is appended after the pairs
 * TokenEntry supplies.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Article search, paged; the key word is sent as keyword.
 */
public class SearchEntry extends TokenEntry {
	private String keyWord;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		// A null key word is sent empty by both POST helpers.
		data.add(new BasicNameValuePair("keyword", getKeyWord()));
		return data;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
