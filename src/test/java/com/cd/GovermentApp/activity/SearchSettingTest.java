/*
 * Robolectric tests for the search and settings screens opened from the main activity's top bar,
 * and for two screens built on their own. Each test starts after Host.start() in the @Before
 * method. openFromMain clicks a top-bar button, checks the class the started intent targets, then
 * builds that screen from the same intent so its extras carry over. The search tests check paging
 * by row counts of ten per page, the hint toast for an empty word, item taps and the no-result
 * toast. The settings test walks through its rows in one sequence: version, cache clearing, update
 * check, share, then the web pages.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshListView;
import com.dortetor.mobsharesdk.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class SearchSettingTest {

    @Before
    public void server() {
        Host.start();
    }

    /** Main, once the Affair tab has stored the menus, then the screen its top-bar button opens. */
    private static <T extends Activity> T openFromMain(int button, Class<T> screen) {
        Main main = Host.startMain();
        main.findViewById(button).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // intent can be read only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new activity, and setup()
        // drives it through create, start and resume before the test touches its views.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void searchListsMatchesPagesOnAndOpensAnArticle() {
        SearchActivity search = openFromMain(R.id.main_search, SearchActivity.class);
        EditText input = search.findViewById(R.id.top_search_input);
        PullToRefreshListView results = search.findViewById(R.id.search_list);
        // Rows are read from the inner ListView, since the pull-to-refresh wrapper only hosts it.
        ListView list = results.getRefreshableView();

        input.setText("市");
        search.findViewById(R.id.search).performClick();
        // The first page is expected to hold ten rows, and every one of their titles must contain
        // the search word.
        Host.waitUntil(() -> list.getAdapter().getCount() == 10);
        for (int i = 0; i < 10; i++) {
            assertTrue(((ArticlesDomain) list.getAdapter().getItem(i)).getTitle().contains("市"));
        }

        // Selecting the tenth row and waiting until the list can no longer scroll down leaves the
        // pull-up that follows at the bottom of the list. The second page then brings the count to
        // 20.
        list.setSelection(9);
        Host.waitUntil(() -> !list.canScrollVertically(1));
        Host.pull(results, true);
        Host.waitUntil(() -> list.getAdapter().getCount() == 20);
        // an empty word only hints: nothing is sent and the list stays
        input.setText("");
        search.findViewById(R.id.search).performClick();
        // The check waits for the latest dialog to be dismissed before it reads the toast. It then
        // confirms that the 20 rows from both pages are untouched.
        Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(search.getString(R.string.hint_search), ShadowToast.getTextOfLatestToast());
        assertEquals(20, list.getAdapter().getCount());

        ArticlesDomain first = (ArticlesDomain) list.getAdapter().getItem(0);
        // Tapping position 0 should start the detail screen with that row's id as detail_id. The
        // default of 0 only applies if the extra is missing.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getId().intValue(), detail.getIntExtra("detail_id", 0));

        input.setText("没有这样的文章");
        // This search is sent from the keyboard's search action instead of the button, using a
        // word expected to match nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitUntil(() -> search.getString(R.string.search_no_content).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewWordAfterAPullUpIsSearchedFromItsFirstPage() {
        SearchActivity search = openFromMain(R.id.main_search, SearchActivity.class);
        EditText input = search.findViewById(R.id.top_search_input);
        PullToRefreshListView results = search.findViewById(R.id.search_list);
        ListView list = results.getRefreshableView();
        input.setText("政府");
        search.findViewById(R.id.search).performClick();
        Host.waitUntil(() -> list.getAdapter().getCount() == 10);
        list.setSelection(9);
        Host.waitUntil(() -> !list.canScrollVertically(1));
        Host.pull(results, true);
        Host.waitUntil(() -> list.getAdapter().getCount() == 11);

        input.setText("养老");
        search.findViewById(R.id.search).performClick();
        Host.waitUntil(() -> !results.isRefreshing() && list.getAdapter().getCount() != 11);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(((ArticlesDomain) list.getAdapter().getItem(0)).getTitle().contains("养老"));
    }

    @Test
    public void settingShowsVersionClearsCacheChecksUpdateSharesAndOpensPages() throws Exception {
        Setting setting = openFromMain(R.id.main_setting, Setting.class);
        assertEquals("V1.0.0", ((TextView) setting.findViewById(R.id.version)).getText().toString());
        // A file named cached is placed in the cache directory so that clearing has something to
        // remove.
        assertTrue(new java.io.File(setting.getCacheDir(), "cached").createNewFile());

        setting.findViewById(R.id.setting_clear_cache).performClick();
        Host.waitUntil(() -> setting.getString(R.string.clear_complete).equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the size label is expected to be empty and the file gone.
        assertEquals("", ((TextView) setting.findViewById(R.id.setting_cache_size)).getText().toString());
        assertFalse(new java.io.File(setting.getCacheDir(), "cached").exists());

        // Each of the next two steps waits on the latest alert dialog: the update check must
        // mention 1.1.0, and the share dialog must carry the app page address.
        setting.findViewById(R.id.setting_check_update).performClick();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog
                .getLatestAlertDialog()).getMessage().toString().contains("1.1.0"));

        setting.findViewById(R.id.setting_check_share).performClick();
        Host.waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("http://www.portal.example/app/app.shtml"));

        // About and feedback both open Web and differ only in the page parameter that ends their
        // url extra.
        setting.findViewById(R.id.setting_about).performClick();
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("page=aboutme"));
        setting.findViewById(R.id.setting_feedback).performClick();
        assertTrue(shadowOf(setting).getNextStartedActivity().getStringExtra("url").endsWith("page=feedback"));
    }

    @Test
    public void specialAndShareSampleScreensOpenWithTheirLayouts() {
        // These checks only prove that each screen inflates: the content root for SpecialActivity,
        // and all six sample buttons for MyActivity.
        assertNotNull(Robolectric.buildActivity(SpecialActivity.class).setup().get().findViewById(android.R.id.content));
        MyActivity sample = Robolectric.buildActivity(MyActivity.class).setup().get();
        int[] buttons = {com.dortetor.mobsharesdk.R.id.weibo_auth, com.dortetor.mobsharesdk.R.id.qq_autch,
                com.dortetor.mobsharesdk.R.id.get_weibo_info, com.dortetor.mobsharesdk.R.id.get_qq_info,
                com.dortetor.mobsharesdk.R.id.weibo_share, com.dortetor.mobsharesdk.R.id.qq_share};
        for (int id : buttons) {
            assertNotNull(sample.findViewById(id));
        }
    }
}
