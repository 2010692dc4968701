/*
 * Builds the parameters for a letter submission directly on Entry, so no token or inherited page
 * pairs are added. Nine instance fields become pairs in a fixed order. Phone, address and email
 * are sent only when non-empty; the rest are always sent. The two static mailbox names are shared
 * by every instance and can be changed through their static setters.
 */
package com.cd.GovermentApp.entry;

import com.cd.GovermentApp.support.core.utils.StringUtils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WriteLetterEntry extends Entry {
	/**
	 * BZSZ and BZSJ are non-final statics, so setBZSZ or setBZSJ changes the value for all
	 * instances and for any uto later set from them.
	 */
	public static String BZSZ = "BZSZ";
	public static String BZSJ = "BZSJ";

	private String uname; //姓名
	private String uphone; //联系电话
	private String uaddress; //联系地址
	private String uemail; //邮箱
	private  String utype; //信件类型
	private String utitle; //标题
	private String ucontent; //内容
	/**
	 * uopen defaults to 0 and is sent as decimal text, so an unset flag still goes out as 0.
	 */
	private int uopen; //是否公开
	private String uto; //收信信箱，BZSZ 或 BZSJ
	public static String getBZSZ() {
		return BZSZ;
	}
	public static void setBZSZ(String bZSZ) {
		BZSZ = bZSZ;
	}
	public static String getBZSJ() {
		return BZSJ;
	}
	public static void setBZSJ(String bZSJ) {
		BZSJ = bZSJ;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUphone() {
		return uphone;
	}
	public void setUphone(String uphone) {
		this.uphone = uphone;
	}
	public String getUaddress() {
		return uaddress;
	}
	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}
	public String getUemail() {
		return uemail;
	}
	public void setUemail(String uemail) {
		this.uemail = uemail;
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public String getUtitle() {
		return utitle;
	}
	public void setUtitle(String utitle) {
		this.utitle = utitle;
	}
	public String getUcontent() {
		return ucontent;
	}
	public void setUcontent(String ucontent) {
		this.ucontent = ucontent;
	}
	public int getUopen() {
		return uopen;
	}
	public void setUopen(int uopen) {
		this.uopen = uopen;
	}
	public String getUto() {
		return uto;
	}
	public void setUto(String uto) {
		this.uto = uto;
	}
	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		
		data.add(new BasicNameValuePair("uname", getUname()));
		
		// These are the optional contact fields: a null or empty value adds no pair. By contrast,
		// uname, utype, utitle, ucontent and uto are added even when null.
		if(!StringUtils.isEmpty(getUphone())){
			data.add(new BasicNameValuePair("uphone", getUphone()));
		}
		if(!StringUtils.isEmpty(getUaddress())){
			data.add(new BasicNameValuePair("uaddress", getUaddress()));
		}
		if(!StringUtils.isEmpty(getUemail())){
			data.add(new BasicNameValuePair("uemail", getUemail()));
		}
		data.add(new BasicNameValuePair("utype", getUtype()));
		
		data.add(new BasicNameValuePair("utitle", getUtitle()));
		
		data.add(new BasicNameValuePair("ucontent", getUcontent()));
		
		data.add(new BasicNameValuePair("uto", getUto()));
		
		data.add(new BasicNameValuePair("uopen", String.valueOf(getUopen())));
		return data;
	}
	
	
}
