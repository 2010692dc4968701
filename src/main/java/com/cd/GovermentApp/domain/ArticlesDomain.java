/*
 * Plain article record of strings, int counters and a list of strings, with one unchecked getter
 * and setter per field. The int fields onclick, comment_number and favorite read 0 until set, and
 * the rest read null.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

public class ArticlesDomain extends DomainObject implements Json {
    private String article_type;
    private String title;
    private String newstime;
    private int onclick;
    private int comment_number;
    private String tvfiles;
    private String tvfilesimg;
    private String bznewpic_css;
    private List<String> bznewpic;
    private int favorite;
    private String classid;
    /**
     * ArticlesDomain1 overrides the titleurl and titlepic accessors with fields of its own. On
     * such an instance these two fields are never read or written through the accessors.
     */
    private String titleurl;
    private String titlepic;

    public String getTitleurl() {
        return titleurl;
    }

    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }

    public int getComment_number() {
        return comment_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public String getTvfiles() {
        return tvfiles;
    }

    public void setTvfiles(String tvfiles) {
        this.tvfiles = tvfiles;
    }

    public String getTvfilesimg() {
        return tvfilesimg;
    }

    public void setTvfilesimg(String tvfilesimg) {
        this.tvfilesimg = tvfilesimg;
    }

    public String getArticle_type() {
        return article_type;
    }

    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewstime() {
        return newstime;
    }

    public void setNewstime(String newstime) {
        this.newstime = newstime;
    }

    public int getOnclick() {
        return onclick;
    }

    public void setOnclick(int onclick) {
        this.onclick = onclick;
    }

    public String getBznewpic_css() {
        return bznewpic_css;
    }

    public void setBznewpic_css(String bznewpic_css) {
        this.bznewpic_css = bznewpic_css;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<String> getBznewpic() {
        return bznewpic;
    }

    /**
     * Keeps the passed list by reference, null included.
     */
    public void setBznewpic(List<String> bznewpic) {
        this.bznewpic = bznewpic;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }
}
