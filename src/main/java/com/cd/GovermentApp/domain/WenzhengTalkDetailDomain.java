/*
 * Holds the detail of one talk: five strings and five lists of entry types, each with a plain
 * getter and setter. Nothing is computed or checked here. Setters keep the reference they are
 * given and getters return it, so a caller that changes a returned list changes this object's
 * list. Every field stays null until it is set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * Extends DomainObject and implements Json, so it can be passed wherever those types are expected;
 * it overrides no method of either.
 */
public class WenzhengTalkDetailDomain extends DomainObject implements Json {
	
	private String title;
	private String fttime;
	private String spdz;
	private String ftjb;//问政某某嘉宾
	private String ftjj;//问政嘉宾介绍
	/**
	 * The five list fields are independent of each other, and an unset one is null rather than
	 * empty, so readers must check for null before iterating.
	 */
	private List<WenzhengTalkDetailWZSL> wzsl_data;
	private List<WenzhengTalkDetailBJZL> bjzl_data;
	private List<WenzhengTalkDetailXCTJ> xctj_data;
	private List<WenzhengTalkDetailTWZL> pl_data;
	private List<WenzhengTalkDetailFeedback> ftfk_data;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFttime() {
		return fttime;
	}
	public void setFttime(String fttime) {
		this.fttime = fttime;
	}
	public String getSpdz() {
		return spdz;
	}
	public void setSpdz(String spdz) {
		this.spdz = spdz;
	}
	public String getFtjb() {
		return ftjb;
	}
	public void setFtjb(String ftjb) {
		this.ftjb = ftjb;
	}
	public String getFtjj() {
		return ftjj;
	}
	public void setFtjj(String ftjj) {
		this.ftjj = ftjj;
	}
	public List<WenzhengTalkDetailWZSL> getWzsl_data() {
		return wzsl_data;
	}
	public void setWzsl_data(List<WenzhengTalkDetailWZSL> wzsl_data) {
		this.wzsl_data = wzsl_data;
	}
	public List<WenzhengTalkDetailBJZL> getBjzl_data() {
		return bjzl_data;
	}
	public void setBjzl_data(List<WenzhengTalkDetailBJZL> bjzl_data) {
		this.bjzl_data = bjzl_data;
	}
	public List<WenzhengTalkDetailXCTJ> getXctj_data() {
		return xctj_data;
	}
	public void setXctj_data(List<WenzhengTalkDetailXCTJ> xctj_data) {
		this.xctj_data = xctj_data;
	}
	public List<WenzhengTalkDetailTWZL> getPl_data() {
		return pl_data;
	}
	public void setPl_data(List<WenzhengTalkDetailTWZL> pl_data) {
		this.pl_data = pl_data;
	}
	public List<WenzhengTalkDetailFeedback> getFtfk_data() {
		return ftfk_data;
	}
	public void setFtfk_data(List<WenzhengTalkDetailFeedback> ftfk_data) {
		this.ftfk_data = ftfk_data;
	}
}
