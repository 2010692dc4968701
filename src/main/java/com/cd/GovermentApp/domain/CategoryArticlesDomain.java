/*
 * Pairs child_class, a list of MenuDomain, with articles, a list of ArticleDomainForList. The
 * getters return the stored lists, which stay null until set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class CategoryArticlesDomain extends DomainObject implements Json {
    private List<MenuDomain> child_class;
    private List<ArticleDomainForList> articles;

    public List<MenuDomain> getChild_class() {
        return child_class;
    }

    public void setChild_class(List<MenuDomain> child_class) {
        this.child_class = child_class;
    }

    public List<ArticleDomainForList> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleDomainForList> articles) {
        this.articles = articles;
    }
}
