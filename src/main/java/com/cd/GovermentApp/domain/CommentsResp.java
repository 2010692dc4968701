/*
 * Wraps one list of CommentDomain, comment_data. The getter returns it as stored, and it is null
 * until set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class CommentsResp extends DomainObject implements Json {
    private List<CommentDomain> comment_data;

    public List<CommentDomain> getComment_data() {
        return comment_data;
    }

    public void setComment_data(List<CommentDomain> comment_data) {
        this.comment_data = comment_data;
    }
}
