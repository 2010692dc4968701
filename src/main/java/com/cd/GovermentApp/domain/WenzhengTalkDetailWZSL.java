package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * A line of the talk's record: the speaker's name and what was said.
 */
public class WenzhengTalkDetailWZSL extends DomainObject implements Json {
    /**
     * In a parsed list, lines keep the order of the JSON array, because the parser adds elements
     * by index.
     */
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
