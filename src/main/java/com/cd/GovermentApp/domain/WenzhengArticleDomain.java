package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * A letter in a wenzheng list; its id is the detail_id of the letter.
 */
public class WenzhengArticleDomain extends DomainObject implements Json {
    /**
     * JSONParser also fills fields declared in DomainObject, because it walks up the superclasses.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
