package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * One category of a list page: its name and classid with the category's articles in child.
 */
public class ArticleDomainForList extends DomainObject implements Json {
    /**
     * Compared with == when a loaded page is merged into the groups shown, so it is a number.
     */
    private int classid;
    private String name;
    private String title;
    private String view;
    /**
     * Stays null when the reply has no child key or it is null, since the parser skips such keys.
     */
    private List<ArticlesDomain> child;

    /**
     * Reads 0 when the JSON classid was missing or not a number, because the parser then leaves
     * the field unset.
     */
    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public List<ArticlesDomain> getChild() {
        return child;
    }

    public void setChild(List<ArticlesDomain> child) {
        this.child = child;
    }
}
