/*
 * JSONParser fills it by matching the keys name and child to these fields; the accessors only read
 * and write them.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * A titled group of ArticlesDomain1 for the first wenzheng list.
 */
public class ArticleDomainForWenZheng extends DomainObject implements Json {
    private String name;
    /**
     * Null until set or parsed; JSONParser builds a new ArrayList for it.
     */
    private List<ArticlesDomain1> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ArticlesDomain1> getChild() {
        return child;
    }

    public void setChild(List<ArticlesDomain1> child) {
        this.child = child;
    }
}
