/*
 * Three text fields filled by JSONParser from the keys username, saytext and saytime; a number in
 * any of them is stored as its text.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * A question asked during a talk: who asked, what and when.
 */
public class WenzhengTalkDetailTWZL extends DomainObject implements Json {
    private String username;
    private String saytext;
    /**
     * Kept exactly as sent; no time parsing or formatting happens here.
     */
    private String saytime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSaytext() {
        return saytext;
    }

    public void setSaytext(String saytext) {
        this.saytext = saytext;
    }

    public String getSaytime() {
        return saytime;
    }

    public void setSaytime(String saytime) {
        this.saytime = saytime;
    }
}
