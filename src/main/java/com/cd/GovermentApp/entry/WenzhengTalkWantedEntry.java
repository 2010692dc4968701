/*
 * Builds a four-field submission on top of the TokenEntry pairs: title, mycall, saytext and vcode,
 * added in that order after the inherited pairs.
 */
package com.cd.GovermentApp.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WenzhengTalkWantedEntry extends TokenEntry {
	/**
	 * •title—文章的题目 •mycall—我的电话
	 * •saytext—您希望问的问题 •vcode—验证码
	 */

	private String title;
	private String mycall;
	private String saytext;
	private String vcode;
	
	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		// Unlike WriteLetterEntry, no field is checked for emptiness here. All four keys are
		// always present, and an unset field sends a null value, so callers must set each field
		// they need before building.
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		data.add(new BasicNameValuePair("title", getTitle()));
		data.add(new BasicNameValuePair("mycall", getMycall()));
		data.add(new BasicNameValuePair("saytext", getSaytext()));
		data.add(new BasicNameValuePair("vcode", getVcode()));
		return data;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMycall() {
		return mycall;
	}
	public void setMycall(String mycall) {
		this.mycall = mycall;
	}
	public String getSaytext() {
		return saytext;
	}
	public void setSaytext(String saytext) {
		this.saytext = saytext;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
