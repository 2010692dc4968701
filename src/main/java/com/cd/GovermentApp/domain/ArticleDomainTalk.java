/*
 * Extends ArticlesDomain1 with two string fields, fttime and ftjb, so WenzhengSecondListAdapter,
 * which casts its items to ArticlesDomain1, can show it.
 */
package com.cd.GovermentApp.domain;

public class ArticleDomainTalk extends ArticlesDomain1 {
    private String fttime;
    private String ftjb;

    public String getFttime() {
        return fttime;
    }

    public void setFttime(String fttime) {
        this.fttime = fttime;
    }

    public String getFtjb() {
        return ftjb;
    }

    public void setFtjb(String ftjb) {
        this.ftjb = ftjb;
    }
}
