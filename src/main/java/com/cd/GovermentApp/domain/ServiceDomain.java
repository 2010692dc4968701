/*
 * Groups three lists with different element types: articles of ArticleDomainForService, force of
 * ArticlesDomain and child_class of MenuDomain. Each is stored and returned by reference and is
 * null until set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class ServiceDomain extends DomainObject implements Json {
    private List<ArticleDomainForService> articles;
    private List<ArticlesDomain> force;
    private List<MenuDomain> child_class;

    public List<ArticleDomainForService> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleDomainForService> articles) {
        this.articles = articles;
    }

    public List<ArticlesDomain> getForce() {
        return force;
    }

    public void setForce(List<ArticlesDomain> force) {
        this.force = force;
    }

    public List<MenuDomain> getChild_class() {
        return child_class;
    }

    public void setChild_class(List<MenuDomain> child_class) {
        this.child_class = child_class;
    }
}
