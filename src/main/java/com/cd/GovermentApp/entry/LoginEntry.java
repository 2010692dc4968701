package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Login of the device; the reply carries the token. Extends Entry, so no token or page parameters.
 */
public class LoginEntry extends Entry {

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		// Appended after Entry's own pairs. The value is the same fixed text on every login.
		data.add(new BasicNameValuePair("device_type", "android"));
		return data;
	}
}
