/*
 * Carries the version and url from an update check; JSONParser fills both from keys of those
 * names, storing any JSON value as its text.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

/**
 * 检查更新返回的最新版本
 */
public class UpdateDomain extends DomainObject implements Json {

    private String version;

    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
