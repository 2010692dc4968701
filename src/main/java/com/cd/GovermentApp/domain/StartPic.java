/*
 * Combines a StartPicPic, which is null until set, with the int delay_time, which reads 0 until
 * set.
 */
package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

public class StartPic extends DomainObject implements Json {
    private StartPicPic pic;
    private int delay_time;

    public StartPicPic getPic() {
        return pic;
    }

    public void setPic(StartPicPic pic) {
        this.pic = pic;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }
}
