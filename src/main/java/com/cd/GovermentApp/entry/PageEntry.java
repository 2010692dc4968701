package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Paged request: page (from 1) and limit go first, before every subclass parameter.
 */
public class PageEntry extends Entry {
	private static final int FIRST_PAGE = 1;

	private int page = FIRST_PAGE;

	private int limit = 10;

	/**
	 * Moves to the next page.
	 */
	public void addPage() {
		// Only increments. clear() is the only way back to page 1.
		page++;
	}

	/**
	 * Back to the first page; the limit stays.
	 */
	public void clear() {
		page = FIRST_PAGE;
	}

	/**
	 * Not checked here, so zero or a negative limit is sent as it is.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("page", String.valueOf(page)));
		data.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		return data;
	}
}
