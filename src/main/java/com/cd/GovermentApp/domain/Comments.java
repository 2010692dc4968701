/*
 * Holds two lists of CommentDomain, hot and newest, which are kept and returned by reference and
 * are null until set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class Comments extends DomainObject implements Json {
    private List<CommentDomain> hot;
    private List<CommentDomain> newest;

    public List<CommentDomain> getHot() {
        return hot;
    }

    public void setHot(List<CommentDomain> hot) {
        this.hot = hot;
    }

    public List<CommentDomain> getNewest() {
        return newest;
    }

    public void setNewest(List<CommentDomain> newest) {
        this.newest = newest;
    }
}
