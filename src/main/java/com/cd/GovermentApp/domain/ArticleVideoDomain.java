/*
 * Routes getTvfilesimg and setTvfilesimg to this class's own field instead of the
 * ArticleDetailDomain accessors.
 */
package com.cd.GovermentApp.domain;

public class ArticleVideoDomain extends ArticleDetailDomain {
    private String tvfilesimg;

    @Override
    public String getTvfilesimg() {
        return tvfilesimg;
    }

    @Override
    public void setTvfilesimg(String tvfilesimg) {
        this.tvfilesimg = tvfilesimg;
    }
}
