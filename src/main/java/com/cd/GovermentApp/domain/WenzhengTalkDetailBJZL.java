package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * A background article of a talk; opened as an article detail by classid and id.
 */
public class WenzhengTalkDetailBJZL extends DomainObject implements Json {
    /**
     * A String here, unlike the int classid of ArticleDomainForList. A numeric JSON value arrives
     * as its decimal text.
     */
    private String classid;
    private String title;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
