/*
 * Holds two lists of ArticlesDomain, force and articles. Each getter returns the stored list
 * itself, and both stay null until their setters run.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * Has the same fields and accessors as PublicDomain.
 */
public class AffairDomain extends DomainObject implements Json {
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
