/*
 * Carries a single mail_id string with a getter and setter and no other logic; the value is null
 * until set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

public class WriteLetterDomain extends DomainObject implements Json {
	
	private String mail_id;

	public String getMail_id() {
		return mail_id;
	}

	public void setMail_id(String mail_id) {
		this.mail_id = mail_id;
	}
}
