/*
 * Builds favorite parameters directly on Entry, so no token pair is added; the list holds only
 * option.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PostFavoriteEntry extends Entry {
	/**
	 * The two constants give the values setOption is meant to receive, but setOption itself
	 * accepts any string.
	 */
	public static final String favorite = "favorite";
	public static final String un_favorite = "unfavorite";

	// String option favorite unfavorite
	private String option;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("option", getOption()));
		return data;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getOption() {
		return option;
	}

}
