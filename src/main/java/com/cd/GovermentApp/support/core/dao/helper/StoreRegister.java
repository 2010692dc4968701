/*
 * Static registry of the domain classes that get tables; DatabaseHelper iterates it when creating
 * or upgrading the schema.
 */
package com.cd.GovermentApp.support.core.dao.helper;

import com.cd.GovermentApp.support.core.dao.domain.DomainObject;

import java.util.HashSet;
import java.util.Set;

public final class StoreRegister {

    private static Set<Class<? extends DomainObject>> domains = new HashSet<Class<? extends DomainObject>>();

    public static void registerDomains(Class<? extends DomainObject>... domains) {
        // Null or empty input is ignored, and a class registered twice is kept once.
        if (domains != null && domains.length > 0) {
            for (Class<? extends DomainObject> domain : domains) {
                StoreRegister.domains.add(domain);
            }
        }
    }

    public static Set<Class<? extends DomainObject>> getAllNeedStoreList() {
        // Returns the backing set itself, so changes made through it alter the registry.
        return StoreRegister.domains;
    }

    public static boolean isStoredObject(Class clazz) {
        return getAllNeedStoreList().contains(clazz);
    }

}
