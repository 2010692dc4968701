package com.cd.GovermentApp.utils;

import static org.junit.Assert.assertEquals;

import com.cd.GovermentApp.domain.MenuDomain;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {

    private static MenuDomain menu(int id, int parentId, String name, MenuDomain... children) {
        MenuDomain menu = new MenuDomain();
        menu.setId(id);
        menu.setParent_id(parentId);
        menu.setName(name);
        menu.setView("list");
        menu.setChild(Arrays.asList(children));
        return menu;
    }

    @Test
    public void savedMenusComeBackInOrderWithTheirChildren() {
        // ids run against the list order, so only the stored position can give this order
        List<MenuDomain> menus = Arrays.asList(
                menu(9, 0, "政务", menu(21, 9, "要闻"), menu(20, 9, "通知")),
                menu(3, 0, "公开"));

        DataDao.getInstance().saveMenu(menus);
        List<MenuDomain> read = DataDao.getInstance().getMenus();

        assertEquals(2, read.size());
        assertEquals("政务", read.get(0).getName());
        assertEquals("list", read.get(0).getView());
        assertEquals(Integer.valueOf(9), read.get(0).getId());
        assertEquals(2, read.get(0).getChild().size());
        assertEquals("要闻", read.get(0).getChild().get(0).getName());
        assertEquals("通知", read.get(0).getChild().get(1).getName());
        assertEquals("公开", read.get(1).getName());
        assertEquals(0, read.get(1).getChild().size());
    }
}
