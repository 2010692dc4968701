package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * Articles of one service category, in the order of the category's child menus.
 */
public class ArticleDomainForService extends DomainObject implements Json {
    private String name;
    /**
     * Null when the reply lacks child. An empty JSON array gives an empty list instead.
     */
    private List<ArticlesDomain> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ArticlesDomain> getChild() {
        return child;
    }

    public void setChild(List<ArticlesDomain> child) {
        this.child = child;
    }
}
