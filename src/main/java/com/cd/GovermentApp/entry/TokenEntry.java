/*
 * Appends a token pair from Global.getToken() after whatever PageEntry's list holds. The
 * subclasses shown here add their own pairs after it.
 */
package com.cd.GovermentApp.entry;

import com.cd.GovermentApp.Global;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TokenEntry extends PageEntry {

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("token", Global.getToken()));
		return data;
	}

}
