/*
 * Shadows titleurl and titlepic with private fields of its own. Because all four accessors are
 * overridden, an instance reads and writes only these fields, and the inherited ones stay null.
 */
package com.cd.GovermentApp.domain;

public class ArticlesDomain1 extends ArticlesDomain {
    private String titleurl;
    private String titlepic;

    @Override
    public String getTitleurl() {
        return titleurl;
    }

    @Override
    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }

    @Override
    public String getTitlepic() {
        return titlepic;
    }

    @Override
    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }
}
