/*
 * Holds two strings, pic_640X960 and pic_480x800, each null until set. The accessor names keep the
 * spelling of their field, with a capital X in one and a lower-case x in the other.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

public class StartPicPic extends DomainObject implements Json {
    private String pic_640X960;
    private String pic_480x800;

    public String getPic_480x800() {
        return pic_480x800;
    }

    public void setPic_480x800(String pic_480x800) {
        this.pic_480x800 = pic_480x800;
    }

    public String getPic_640X960() {
        return pic_640X960;
    }

    public void setPic_640X960(String pic_640X960) {
        this.pic_640X960 = pic_640X960;
    }
}
