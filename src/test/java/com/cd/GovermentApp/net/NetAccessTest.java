/*
 * Calls the network layer directly against a local API server in three cases: a login whose token
 * then opens the menus, a token the server never issued, and a server that cannot be reached. The
 * last test points http.proxyPort at port 1 and puts the server's port back in finally, so that
 * later tests reach the server again.
 */
package com.cd.GovermentApp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.entry.GetMenuEntry;
import com.cd.GovermentApp.entry.LoginEntry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetAccessTest {

    /**
     * The server's port as text, the value http.proxyPort is restored to.
     */
    private String proxyPort;

    @Before
    public void server() {
        proxyPort = String.valueOf(Host.start().port());
    }

    private static Result menus() {
        GetMenuEntry entry = new GetMenuEntry();
        entry.setPid(0);
        // Asks for the top-level menus (pid 0) and parses the data as MenuDomain items.
        return NetAccess.netAccess(Method.menu, entry.toBasicNameValuePair(), true, MenuDomain.class);
    }

    @Test
    public void loginThenTheTokenOpensTheMenus() {
        Result login = NetAccess.login(new LoginEntry().toBasicNameValuePair());
        assertTrue(login.isSuccess());
        // Stores the login result's data as the token that menus() then sends.
        Global.setSpString("token", (String) login.getData());

        Result result = menus();
        assertTrue(result.isDataSuccess());
        List<MenuDomain> list = (List<MenuDomain>) result.getData();
        assertEquals("政务", list.get(0).getName());
        assertFalse(list.get(0).getChild().isEmpty());
    }

    @Test
    public void anUnknownTokenGivesTheServersMessage() {
        Global.setSpString("token", "not-issued");
        Result result = menus();
        assertFalse(result.isSuccess());
        // The server's refusal comes back as a failed Result with errorno 401 and its message, not
        // as an exception.
        assertEquals(401, result.getErrorno());
        assertNotNull(result.getMsg());
    }

    @Test
    public void anUnreachableServerGivesAFailedResult() {
        System.setProperty("http.proxyPort", "1");
        try {
            Result result = menus();
            assertFalse(result.isSuccess());
            assertNotNull(result.getMsg());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }
}
