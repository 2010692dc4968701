package com.cd.GovermentApp.domain;

import com.cd.GovermentApp.support.core.dao.annotation.NeedStore;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.net.json.Json;

import java.util.List;

/**
 * A menu from the server, cached by DataDao in the _MenuDomain table: the stored fields become the
 * columns _parent_id, _position, _name, _view, _icon and _extra_data; the id is the server's id.
 */
public class MenuDomain extends DomainObject implements Json {
    /**
     * 0 for a top-level menu, otherwise the id of its parent menu.
     */
    @NeedStore
    private int parent_id;
    /**
     * Set by DataDao.saveMenu from the order in the list.
     */
    @NeedStore
    private int position;
    @NeedStore
    private String name;
    @NeedStore
    private String view;
    @NeedStore
    private String icon;
    @NeedStore
    private String extra_data;
    private List<MenuDomain> child;
    /**
     * Whether the page of this menu has loaded its data; not stored.
     */
    private boolean isLoaded;

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public List<MenuDomain> getChild() {
        return child;
    }

    public void setChild(List<MenuDomain> child) {
        this.child = child;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Starts false on every new instance, including one read from the cache or parsed from JSON
     * without this key.
     */
    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
