/*
 * Stores entities through DataDao's singleton and reads them back. One test saves a two-level menu
 * list and checks that order, fields and children survive. The other registers the nested Note
 * type, which inherits a stored field from Signed and declares a drawable and a related menu, and
 * checks that these round-trip or stay null.
 */
package com.cd.GovermentApp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.Drawable;

import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.dao.annotation.NeedStore;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.dao.helper.StoreRegister;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * Builds a menu with the given id, parent and name, a fixed view of list, and the children in
     * the order given; with none the child list is empty.
     */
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
        // Children come back under their parent in saved order, 要闻 (id 21) before 通知 (id 20).
        assertEquals(2, read.get(0).getChild().size());
        assertEquals("要闻", read.get(0).getChild().get(0).getName());
        assertEquals("通知", read.get(0).getChild().get(1).getName());
        assertEquals("公开", read.get(1).getName());
        // A menu saved with no children reads back with an empty child list, not null.
        assertEquals(0, read.get(1).getChild().size());
    }

    /** No app entity stores an inherited field, a drawable or a related object yet: these two do. */
    public static class Signed extends DomainObject {
        /**
         * Marked for storage here in the superclass; the test expects it read back for a Note.
         */
        @NeedStore
        private String author;

        public String getAuthor() { return author; }

        public void setAuthor(String author) { this.author = author; }
    }

    public static class Note extends Signed {
        /**
         * Marked for storage as a drawable; neither Note in the test sets it.
         */
        @NeedStore(drawable = true)
        private Drawable picture;
        @NeedStore
        private MenuDomain menu;

        public Drawable getPicture() { return picture; }

        public void setPicture(Drawable picture) { this.picture = picture; }

        public MenuDomain getMenu() { return menu; }

        public void setMenu(MenuDomain menu) { this.menu = menu; }
    }

    @Test
    public void anInheritedFieldIsKeptAndAnEmptyPictureOrMenuStaysEmpty() {
        // Registers Note with the store before any insert or query of it.
        StoreRegister.registerDomains(Note.class);
        DataDao dao = DataDao.getInstance();
        Note note = new Note();
        note.setAuthor("市民");
        Note linked = new Note();
        linked.setMenu(menu(9, 0, "政务"));

        // insert returns the new row id as a long, narrowed to int for query, which also takes the
        // class to build.
        Note read = (Note) dao.query((int) dao.insert(note), Note.class);
        Note readLinked = (Note) dao.query((int) dao.insert(linked), Note.class);

        assertEquals("市民", read.getAuthor());
        // note never set a picture or a menu, and both read back as null.
        assertNull(read.getPicture());
        assertNull(read.getMenu());
        // The related menu comes back with its id of 9.
        assertEquals(Integer.valueOf(9), readLinked.getMenu().getId());
    }
}
