/*
 * Holds force and articles, two lists of ArticlesDomain, which are returned by reference and are
 * null until set; its shape matches AffairDomain.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class PublicDomain extends DomainObject implements Json {

    private List<ArticlesDomain> force;
    private List<ArticlesDomain> articles;

    public List<ArticlesDomain> getForce() {
        return force;
    }

    public void setForce(List<ArticlesDomain> force) {
        this.force = force;
    }

    public List<ArticlesDomain> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticlesDomain> articles) {
        this.articles = articles;
    }
}
