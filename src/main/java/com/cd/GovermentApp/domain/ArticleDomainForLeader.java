/*
 * Holds a leader entry as a DomainObject that also implements Json, exposing each field through a
 * plain getter and setter.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * A leader of the public page: name, photo (classimg), introduction and the article groups in child.
 */
public class ArticleDomainForLeader extends DomainObject implements Json {
    private String name;
    private String classimg;
    private String intro;
    private String view;
    private String extra_data;
    /**
     * Nested article groups of type ArticleDomainForList; the field stays null until set, and the
     * setter stores the given list itself, not a copy.
     */
    private List<ArticleDomainForList> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassimg() {
        return classimg;
    }

    public void setClassimg(String classimg) {
        this.classimg = classimg;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public List<ArticleDomainForList> getChild() {
        return child;
    }

    public void setChild(List<ArticleDomainForList> child) {
        this.child = child;
    }
}
