/*
 * Holds one letter and its handling as text only: every field is a String, so JSONParser stores
 * each JSON value's text, and a numeric mail_id of 42 is kept as "42". Keys that are absent or
 * null leave their fields null, so the r* fields stay null when the JSON carries no reply keys.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * A letter sent to a government mailbox: the writer's part (u*), the receiving unit (s*) and the
 * handling unit's reply (r*).
 */
public class EmailDetailDomain extends DomainObject implements Json {
    /**
     * A string even when the server sends a number, so leading zeros in a string value are kept as
     * sent.
     */
    private String mail_id;
    private String title;
    private String uname;
    /**
     * Times are kept as received; nothing in this class parses or orders them.
     */
    private String utime;
    private String ucontent;
    private String sname;
    private String stime;
    /**
     * Time the receiving unit passed the letter on.
     */
    private String szbtime;
    private String rname;
    private String rtime;
    /**
     * Free text to this class; it neither checks nor maps the value.
     */
    private String state;
    /**
     * Stored as received, without trimming or decoding.
     */
    private String rcontent;

    public String getMail_id() {
        return mail_id;
    }

    public void setMail_id(String mail_id) {
        this.mail_id = mail_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getUcontent() {
        return ucontent;
    }

    public void setUcontent(String ucontent) {
        this.ucontent = ucontent;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getSzbtime() {
        return szbtime;
    }

    public void setSzbtime(String szbtime) {
        this.szbtime = szbtime;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRcontent() {
        return rcontent;
    }

    public void setRcontent(String rcontent) {
        this.rcontent = rcontent;
    }
}
