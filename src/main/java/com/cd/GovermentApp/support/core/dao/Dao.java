/*
 * Contract for storing domain objects: insert, update, delete by object or by id and class, and
 * query one object by id and class.
 */
package com.cd.GovermentApp.support.core.dao;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;

public interface Dao {

    public boolean update(DomainObject object);

    public long insert(DomainObject object);

    public void delete(int id, Class<? extends DomainObject> clazz);

    public void delete(DomainObject object);

    public DomainObject query(int id, Class<? extends DomainObject> clazz);


}
