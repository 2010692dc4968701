/*
 * Plain holder for one comment, filled by JSONParser from keys spelled like its fields; the
 * accessors only read and write them.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * One comment: who wrote it, from where and when, its text and its like count.
 */
public class CommentDomain extends DomainObject implements Json {
    private String username;
    private String avatar;
    private String address;
    private String saytext;
    /**
     * Kept as the text the server sends; nothing here parses it as a time.
     */
    private String saytime;
    /**
     * JSONParser takes a JSON number's int part or parses a trimmed numeric string; a value that
     * fails to parse is skipped, leaving 0.
     */
    private int ding_num;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getDing_num() {
        return ding_num;
    }

    public void setDing_num(int ding_num) {
        this.ding_num = ding_num;
    }
}
