/*
 * Holds a title and a titlepic, both text filled by JSONParser from keys of the same names.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * A live picture of a talk.
 */
public class WenzhengTalkDetailXCTJ extends DomainObject implements Json {
    private String title;
    /**
     * Stored as received; this class neither loads nor checks it.
     */
    private String titlepic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }
}
