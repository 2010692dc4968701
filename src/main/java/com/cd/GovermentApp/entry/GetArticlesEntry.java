/*
 * Builds list request parameters: the inherited TokenEntry pairs, then list_id as decimal text (0
 * when unset), then view only when it is set.
 */
package com.cd.GovermentApp.entry;

import com.cd.GovermentApp.support.core.utils.StringUtils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetArticlesEntry extends TokenEntry {
	private String view;

	private int list_id;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("list_id", String
				.valueOf(getList_id())));
		// A null or empty view adds no pair, so the request then carries list_id alone after the
		// inherited pairs.
		if (!StringUtils.isEmpty(getView())) {
			data.add(new BasicNameValuePair("view", getView()));
		}
		return data;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public int getList_id() {
		return list_id;
	}

	public void setList_id(int list_id) {
		this.list_id = list_id;
	}
}
