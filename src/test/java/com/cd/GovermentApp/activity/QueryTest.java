/*
 * Tests Main's fifth tab, TabQuery, the QueryDetailListView that a sub-menu opens, and the Web
 * activity. queryTab() opens the tab, waits until page 0's grid holds its sub-menus, and keeps
 * Main in a field so tests can inspect the activities it starts. The detail screen's pager has one
 * page per sibling menu, and each test checks what a page type shows and which screen its rows or
 * titles open. The Web tests drive ShadowWebView directly: they push history entries and call the
 * client's shouldOverrideUrlLoading and onReceivedError in place of real page loads.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.adapter.QueryDetailPagerAdapter;
import com.cd.GovermentApp.adapter.QueryPagerAdapter;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.TextImageDomain;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Issue 8: the Query (查询) tab's pages, the query detail list it opens, and the Web screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class QueryTest {

    /**
     * Set by queryTab. Some starts are recorded on Main rather than on the detail screen, so tests
     * read them here.
     */
    private Main main;

    /**
     * Runs before every test so each one begins after Host.start().
     */
    @Before
    public void server() {
        Host.start();
    }

    /** Main's Query tab; waits until the first page's grid has its sub-menus. */
    private TabQuery queryTab() {
        main = Host.startMain();
        ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        // The cast relies on the Query tab being the current activity right after the click.
        TabQuery tab = (TabQuery) main.mActivityManager.getCurrentActivity();
        // grid() returns null until page 0's fragment has a view, so the wait first checks for
        // null and then for a filled adapter.
        Host.waitUntil(() -> grid(tab, 0) != null && grid(tab, 0).getAdapter().getCount() > 0);
        return tab;
    }

    private static GridView grid(TabQuery tab, int page) {
        ViewPager pager = tab.findViewById(R.id.view_pager);
        View view = ((QueryPagerAdapter) pager.getAdapter()).getItem(page).getView();
        // Null while the page fragment's view has not been created yet.
        return view == null ? null : (GridView) view.findViewById(R.id.page_query_grid);
    }

    private static String text(GridView grid, int i) {
        // Grid items are TextImageDomain objects whose text is the sub-menu's label.
        return ((TextImageDomain) grid.getAdapter().getItem(i)).getText();
    }

    @Test
    public void pagesShowTheirSubMenusAndALoadedPageIsRedrawnOnReturnAndAPullUpStartsNoRefresh() {
        TabQuery tab = queryTab();
        ViewPager pager = tab.findViewById(R.id.view_pager);
        GridView first = grid(tab, 0);
        assertEquals(4, first.getAdapter().getCount());
        assertEquals("公交线路", text(first, 0));
        assertEquals("政策法规", text(first, 3));
        // The grid is given a positive explicit height in its layout params.
        int height = first.getLayoutParams().height;
        assertTrue(height > 0);

        pager.setCurrentItem(1);
        Host.waitUntil(() -> grid(tab, 1).getAdapter().getCount() == 2);
        assertEquals("个人信用", text(grid(tab, 1), 1));

        // The height is spoiled to 1 so the test can see that returning to page 0 sets it back to
        // the original value and keeps the same 4 items.
        first.getLayoutParams().height = 1;
        pager.setCurrentItem(0);
        Host.waitUntil(() -> true);
        assertEquals(height, first.getLayoutParams().height);
        assertEquals(4, first.getAdapter().getCount());

        PullToRefreshScrollView pull = tab.findViewById(R.id.pull_to_refresh);
        // On this tab a pull with true starts no refresh.
        Host.pull(pull, true);
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aSubMenuOpensTheDetailListWithAPagePerSibling() throws Exception {
        TabQuery tab = queryTab();
        GridView first = grid(tab, 0);
        // Sub-menu 1 of page 0 is the one tapped, so it becomes the detail screen's current page.
        first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1);
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QueryDetailListView.class.getName(), next.getComponent().getClassName());

        QueryDetailListView detail = Robolectric.buildActivity(QueryDetailListView.class, next).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        QueryDetailPagerAdapter adapter = (QueryDetailPagerAdapter) pager.getAdapter();
        // Four pages, one per sibling of the tapped sub-menu; page 2's title is 收费标准.
        assertEquals(4, adapter.getCount());
        assertEquals("收费标准", adapter.getPageTitle(2));

        // 办事指南 (list), the tapped one, is shown first: article rows
        assertEquals(1, pager.getCurrentItem());
        ListView rows = adapter.getItem(1).getView().findViewById(R.id.page_service_detail_list);
        // Rows load asynchronously, so the test waits for both an adapter and its 2 rows.
        Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("不动产登记办事指南", ((ArticlesDomain) rows.getAdapter().getItem(0)).getTitle());

        // 公交线路 (web_third): its extra_data page in the page's WebView, served by the server
        pager.setCurrentItem(0);
        View web = adapter.getItem(0).getView();
        Host.waitUntil(() -> web.findViewById(R.id.web_root).getVisibility() == View.VISIBLE);
        String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("http://api.govportal.example/gov_app/html/detail?detail_id=5001&class_id=511", url);
        // Opens a real HttpURLConnection to the loaded URL and reads the body as UTF-8 to check
        // the served page's text.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("公交线路查询"));
        }

        // 收费标准 (card): groups; a list group's title opens SimpleListActivity
        pager.setCurrentItem(2);
        ListView groups = adapter.getItem(2).getView().findViewById(R.id.page_service_detail_list);
        Host.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        View group = groups.getAdapter().getView(0, null, groups);
        TextView title = group.findViewById(R.id.list_item_service_title);
        assertEquals("行政事业性收费", title.getText().toString());
        title.performClick();
        // This click starts SimpleListActivity from the detail screen itself, with the group's 2
        // articles in "list".
        Intent simple = shadowOf(detail).getNextStartedActivity();
        assertEquals(SimpleListActivity.class.getName(), simple.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) simple.getSerializableExtra("list")).size());

        // 政策法规 (category): a card group's title opens SecondListActivity with its menu id
        pager.setCurrentItem(3);
        ListView cards = adapter.getItem(3).getView().findViewById(R.id.page_service_detail_list);
        Host.waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3);
        cards.getAdapter().getView(2, null, cards).findViewById(R.id.list_item_service_title).performClick();
        // This start is recorded on main, not on detail, so the wait peeks main.
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondListActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(5143, second.getIntExtra(SecondListActivity.EXTRA_MENU_ID, 0));
    }

    @Test
    public void aPageWhoseLoadFailedLoadsAgainWhenSelected() {
        TabQuery tab = queryTab();
        GridView first = grid(tab, 0);
        first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1);
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The token is saved, then replaced by "expired" so the detail pages' article requests
        // fail. ShadowToast.reset clears earlier toasts so the count starts from zero.
        String token = Global.getToken();
        Global.setSpString("token", "expired");
        ShadowToast.reset();
        QueryDetailListView detail = Robolectric.buildActivity(QueryDetailListView.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // the three pages that request articles all fail
        Host.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(detail.getString(R.string.get_articles_failed), ShadowToast.getTextOfLatestToast());

        // With the token restored, selecting page 2 triggers a new load, and its 2 groups appear.
        Global.setSpString("token", token);
        pager.setCurrentItem(2);
        ListView groups = ((QueryDetailPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.page_service_detail_list);
        Host.waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
    }

    /**
     * Sends both the key down and the key up, as a real back press does.
     */
    private static void pressBack(Web web) {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webShowsAUrlWithShareStepsBackThenClosesAndReloadsAFailedPage() {
        String about = "http://api.portal.example/gov_app/html/detail?page=aboutme";
        String feedback = "http://api.portal.example/gov_app/html/detail?page=feedback";
        // EXTRA_SHARE true shows the top-right button. Tapping it opens a dialog whose message
        // contains the URL.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Web.class)
                .putExtra("url", about).putExtra(Web.EXTRA_SHARE, true);
        Web web = Robolectric.buildActivity(Web.class, open).setup().get();
        WebView view = web.findViewById(R.id.web);
        ShadowWebView page = shadowOf(view);
        assertEquals(about, page.getLastLoadedUrl());
        TextView back = web.findViewById(R.id.top_back_text);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(web.getString(R.string.back), back.getText().toString());
        web.findViewById(R.id.top_right).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(about));

        // a link followed inside the page; back returns to the first page, then closes the screen
        page.pushEntryToHistory(about);
        // Calls the client as if a link in the page were followed. The pushed history entries give
        // goBack a page to return to.
        page.getWebViewClient().shouldOverrideUrlLoading(view, feedback);
        page.pushEntryToHistory(feedback);
        assertEquals(feedback, page.getLastLoadedUrl());
        // The first back press returns to the first page and keeps the screen open. The second,
        // with no history left, finishes it.
        pressBack(web);
        assertEquals(about, view.getUrl());
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());

        // a page that fails shows the error layout; a tap on it loads the page again
        Web failing = Robolectric.buildActivity(Web.class, new Intent(open).putExtra(Web.EXTRA_SHARE, false)).setup().get();
        assertEquals(View.GONE, failing.findViewById(R.id.top_right).getVisibility());
        WebView failingView = failing.findViewById(R.id.web);
        // Reporting a connect error shows fit_layout and web_error_layout.
        shadowOf(failingView).getWebViewClient().onReceivedError(failingView, WebViewClient.ERROR_CONNECT, "refused", about);
        View error = failing.findViewById(R.id.fit_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, failing.findViewById(R.id.web_error_layout).getVisibility());
        // Loading about:blank first means the next assertion can only pass if the tap itself
        // loaded the URL again.
        failingView.loadUrl("about:blank");
        error.performClick();
        assertEquals(about, shadowOf(failingView).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void webShowsContentWhenGivenIt() {
        // With a "content" extra the HTML is passed to loadDataWithBaseURL instead of being loaded
        // as a URL.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Web.class).putExtra("content", "<h3>来信选登</h3>");
        Web web = Robolectric.buildActivity(Web.class, open).setup().get();
        assertEquals("<h3>来信选登</h3>", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data);
    }
}
