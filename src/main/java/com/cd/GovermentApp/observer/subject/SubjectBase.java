/*
 * Keeps a registry of observers grouped by integer event type and calls every observer of a type
 * when that type is broadcast. The registry is static, so all instances share one set of
 * registrations.
 */
package com.cd.GovermentApp.observer.subject;

import com.cd.GovermentApp.observer.ObserverBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectBase {

    public static final int TYPE_UPLOAD_USER_INFO = 0;
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_BOTTOM_TAB_CLICK = 2;
    public static final int TYPE_NEW_MSG = 3;
    public static final int TYPE_SAY_HELLO = 4;
    public static final int TYPE_NEW_CHAT_ITEM = 5;

    /**
     * Shared by every SubjectBase instance; each value is an ArrayList of observers for one type
     * key.
     */
    private static final HashMap<Integer, Object> maps = new HashMap<>();
    private String tag = SubjectBase.class.getSimpleName();

    /**
     * Allows duplicates: adding the same observer twice makes it receive each update twice.
     */
    public void addObserver(int type, ObserverBase observer) {
        ArrayList arrayList = (ArrayList) maps.get(type);
        if (arrayList == null) {
            arrayList = new ArrayList();
            maps.put(type, arrayList);
        }

        arrayList.add(observer);
    }

    public void removeObserver(int type, ObserverBase observer) {
        ArrayList arrayList = (ArrayList) maps.get(type);
        if (arrayList != null) {
            arrayList.remove(observer);
        }
    }


    /**
     * Calls observers in the order they were added. Adding or removing observers of the same type
     * from inside update changes the list while it is being iterated.
     */
    public void updateAll(int type, Object... objects) {
        List<ObserverBase> lists = (List<ObserverBase>) maps.get(type);
        if (lists != null) {
            for (ObserverBase observer : lists) {
                observer.update(objects);
            }
        }
    }
}
