package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Menu request: the children of menu pid, 0 for the top-level menus.
 */
public class GetMenuEntry extends TokenEntry {
	private int pid;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		// Added after the superclass pairs. The default 0 asks for the top-level menus.
		data.add(new BasicNameValuePair("pid", String.valueOf(getPid())));
		return data;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
