/*
 * Lists each server endpoint the app calls, with its HTTP verb and two flags that NetAccess reads
 * to build the final URL and pick a transport. Entries built with three arguments hold a path
 * relative to the API base and count as basic; entries that pass false as the fourth argument hold
 * a complete URL with format placeholders and are used unchanged.
 */
package com.cd.GovermentApp.net;

public enum Method {
    login("account/login", "POST", false),
    menu("menu", "GET", false),
    articles("articles", "GET", false),
    search("articles/search", "GET", false),
    comments("articles/comments", "GET", false),
    postComments("articles/comments", "POST", false),
    startScreen("articles/startscreen", "GET", false),
    favorite("http://api.govportal.example/gov_app/articles/favorite?class_id=%s&detail_id=%d&token=%s", "POST", false, false),
    govmail("http://api.govportal.example/gov_app/articles/govmail?token=%s", "POST", false, false),
    talkSearch("gov_interview/search", "GET", false),
    subject("http://api.govportal.example/gov_app/gov_interview/subject?token=%s", "POST", false, false),
    questions("http://api.govportal.example/gov_app/gov_interview/questions?token=%s", "POST", false, false),
    update("update", "GET", false);

    private String method;

    private final String request;

    private final boolean isHttps;


    private final boolean isBasicApi;


    /**
     * Defaults isBasicApi to true, so a relative path like "menu" is later prefixed with the base
     * address.
     */
    private Method(String action, String request, boolean isHttps) {
        this(action, request, isHttps, true);
    }


    private Method(String action, String request, boolean isHttps, boolean isBasicApi) {
        this.method = action;
        this.request = request;
        this.isHttps = isHttps;
        this.isBasicApi = isBasicApi;
    }

    /**
     * Enum constants are single shared instances, so this replaces the action string for every
     * caller of the constant until it is set again.
     */
    public void setMethod(String method) {
        this.method = method;
    }


    public boolean isHttps() {
        return isHttps;
    }

    public boolean isBasicApi() {
        return isBasicApi;
    }


    public String getRequest() {
        return this.request;
    }


    public String getMethod() {
        return this.method;
    }
}
