/*
 * Checks how a paged request entry builds its parameters: page and limit come first, then the
 * stored token and the list id.
 */
package com.cd.GovermentApp.entry;

import static org.junit.Assert.assertEquals;

import com.cd.GovermentApp.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageEntryTest {

    @Test
    public void pagingParametersComeFirstAndClearGoesBackToPageOne() {
        Global.setSpString("token", "t1");
        GetArticlesEntry entry = new GetArticlesEntry();
        entry.setList_id(5);

        entry.addPage();
        entry.addPage();
        // The page starts at 1, so two addPage calls give page 3; the limit defaults to 10.
        assertEquals("page:3,limit:10,token:t1,list_id:5", entry.toString(entry.toBasicNameValuePair()));

        entry.clear();
        entry.setLimit(16);
        // clear resets the page to 1 but keeps list_id; the limit set afterwards shows as 16.
        assertEquals("page:1,limit:16,token:t1,list_id:5", entry.toString(entry.toBasicNameValuePair()));
    }
}
