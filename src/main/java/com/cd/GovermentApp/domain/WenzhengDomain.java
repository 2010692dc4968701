/*
 * Pairs class_list, a list of MenuDomain, with articles, a list of WenzhengArticleDomain. Both are
 * stored and returned by reference and are null until set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class WenzhengDomain  extends DomainObject implements Json {
    private List<MenuDomain> class_list;
    private List<WenzhengArticleDomain> articles;

    public List<MenuDomain> getClass_list() {
        return class_list;
    }

    public void setClass_list(List<MenuDomain> class_list) {
        this.class_list = class_list;
    }

    public List<WenzhengArticleDomain> getArticles() {
        return articles;
    }

    public void setArticles(List<WenzhengArticleDomain> articles) {
        this.articles = articles;
    }
}
