/*
 * Holds a talk overview: one newest ArticleDomainTalk, a list of more of them and two strings,
 * with plain accessors that store and return references without copying or checks.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class WenzhengTalkDomain extends DomainObject implements Json {
	
	private String join_2code_img;
	/**
	 * newest is a single item kept apart from the list in more; nothing here links the two or
	 * keeps newest out of more.
	 */
	private ArticleDomainTalk newest;
	private String join_type;
	private List<ArticleDomainTalk> more;
	
	public String getJoin_2code_img() {
		return join_2code_img;
	}
	public void setJoin_2code_img(String join_2code_img) {
		this.join_2code_img = join_2code_img;
	}
	public ArticleDomainTalk getNewest() {
		return newest;
	}
	public void setNewest(ArticleDomainTalk newest) {
		this.newest = newest;
	}
	public String getJoin_type() {
		return join_type;
	}
	public void setJoin_type(String join_type) {
		this.join_type = join_type;
	}
	public List<ArticleDomainTalk> getMore() {
		return more;
	}
	public void setMore(List<ArticleDomainTalk> more) {
		this.more = more;
	}
}
