/*
 * Holds one article's detail as a DomainObject that also implements Json, with a plain getter and
 * setter for each field. ArticleDetailViewActivity compares article_type with ArticleType.VIDEO to
 * choose between the video screen and the in-place view. It reads the other fields to fill the
 * page, the comment link, the favorite button and the share call.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * Article detail; a video article also carries the video (tvfiles, tvfilesimg) and more videos.
 */
public class ArticleDetailDomain extends DomainObject implements Json {
    private String classid;
    /**
     * Compared by equals against ArticleType.VIDEO.getType(), so a null value is treated as not a
     * video.
     */
    private String article_type;
    private String title;
    private String newstime;
    private String befrom;
    /**
     * The HTML body, which is loaded into a WebView and also passed as the share text.
     */
    private String newstext;
    /**
     * Thumbnail used when the article is shared.
     */
    private String bznewpic;
    /**
     * Filled into the comment_count string on the detail page.
     */
    private int comment_number;
    private String tvfiles;
    private String tvfilesimg;
    /**
     * The initial favorite state; the detail screen highlights its button from this value.
     */
    private boolean is_favorite;
    /**
     * Null until set; nothing in this class creates an empty list.
     */
    private List<ArticleVideoDomain> more_video;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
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

    public String getBefrom() {
        return befrom;
    }

    public void setBefrom(String befrom) {
        this.befrom = befrom;
    }

    public String getNewstext() {
        return newstext;
    }

    public void setNewstext(String newstext) {
        this.newstext = newstext;
    }

    public String getBznewpic() {
        return bznewpic;
    }

    public void setBznewpic(String bznewpic) {
        this.bznewpic = bznewpic;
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

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public List<ArticleVideoDomain> getMore_video() {
        return more_video;
    }

    public void setMore_video(List<ArticleVideoDomain> more_video) {
        this.more_video = more_video;
    }
}
