/*
 * Base type of every stored object, holding the row id under column _id; a null or zero id marks
 * an object not yet saved.
 */
package com.cd.GovermentApp.support.core.dao.domain;

import com.cd.GovermentApp.support.core.dao.annotation.NeedStore;

import java.io.Serializable;

/**
 * id 0 or null mean not save in db.
 */
public class DomainObject implements Cloneable, Serializable {

    @NeedStore(name = "_id")
    private Integer id;

    public boolean isNew() {
        return id == null || id == 0;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }


    /**
     * The copy gets a null id, so it counts as new and DaoImp.insert adds it as a fresh row
     * instead of updating the source row.
     */
    @Override
    public DomainObject clone() {
        DomainObject o = null;
        try {
            o = (DomainObject) super.clone();
            o.setId(null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
