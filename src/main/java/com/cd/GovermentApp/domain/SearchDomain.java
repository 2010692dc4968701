/*
 * Wraps a single list of ArticlesDomain, articles, which is null until setArticles runs.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class SearchDomain extends DomainObject implements Json {
    private List<ArticlesDomain> articles;

    public List<ArticlesDomain> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticlesDomain> articles) {
        this.articles = articles;
    }
}
