/*
 * Checks the two list tabs of Main against the API server that Host runs: TabAffair, shown first,
 * and TabAnnounce, at bottom-tab index 5. Menus become ViewPager pages, each page loads its
 * article list and banner, pulls reload or append, taps open detail screens, and failures or a
 * missing network produce messages. Each test starts from Host.start, and most then build Main
 * with Host.startMain, which returns once a token is stored and six menus are saved. The helpers
 * reach into the current embedded tab activity's pager, where the FragmentPagerAdapter items hold
 * the lists. All waits go through Host.waitUntil, which advances the main looper and runs the
 * queued background requests, so list contents settle only inside those waits.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.adapter.AffairPageAdapter;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.support.core.ui.viewpager.LoopViewPager;
import com.cd.GovermentApp.utils.DataDao;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class AffairAnnounceTest {

    /**
     * This is the Main under test; startMain and startMainOffline replace it, and started reads
     * the intents it records.
     */
    private Main main;

    @Before
    public void server() {
        // Runs before each test so the server is up, AsyncTasks go to Host's queue and the app's
        // database singletons start fresh.
        Host.start();
    }

    private Activity startMain() {
        main = Host.startMain();
        // Main hosts its tabs as activities through mActivityManager, and getCurrentActivity gives
        // the one on screen.
        return main.mActivityManager.getCurrentActivity();
    }

    private Activity tab(int i) {
        ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(i).performClick();
        // Waiting for the tab's selected state lets the switch finish before the current activity
        // is read.
        Host.waitUntil(() -> ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(i).isSelected());
        return main.mActivityManager.getCurrentActivity();
    }

    private static ViewPager pager(Activity tab) {
        return tab.findViewById(R.id.view_pager);
    }

    private static View page(Activity tab, int page) {
        // getView stays null until that page's fragment has created its view, which list and rows
        // allow for.
        return ((FragmentPagerAdapter) pager(tab).getAdapter()).getItem(page).getView();
    }

    private static ListView list(Activity tab, int page, int id) {
        View root = page(tab, page);
        return root == null ? null : (ListView) root.findViewById(id);
    }

    private static int rows(Activity tab, int page, int id) {
        ListView l = list(tab, page, id);
        // -1 marks a page whose view does not exist yet, so it never matches an expected row count
        // and a wait on it keeps spinning.
        return l == null ? -1 : l.getAdapter().getCount();
    }

    private static String toast() {
        // Only the latest toast is visible here, so a test expecting the same message twice resets
        // the toasts in between.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void affairLogsInThenShowsMenuPagesWithBannerAndArticleRows() {
        // Before Main starts no token is stored, and after startMain one is, so starting Main
        // obtained it from the server.
        assertEquals("", Global.getToken());
        Activity affair = startMain();
        assertTrue(affair instanceof TabAffair);
        assertFalse(Global.getToken().isEmpty());
        ViewPager pager = pager(affair);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("要闻", pager.getAdapter().getPageTitle(0));
        // The first page loads its 10 articles by itself once it is shown.
        Host.waitUntil(() -> rows(affair, 0, R.id.affair_list) == 10);

        ListView list = list(affair, 0, R.id.affair_list);
        Host.waitUntil(() -> pager.getHeight() >= list.getHeight() && list.getHeight() > 1000);
        assertEquals("市政府召开第十二次常务会议 部署春季农业生产", ((ArticlesDomain) list.getAdapter().getItem(0)).getTitle());
        // Passing null as convertView builds a fresh row each time, so one row type's layout
        // cannot carry over into the next check: row 0 has a single image, row 1 a three-picture
        // grid, and row 3 an image.
        View single = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, single.findViewById(R.id.list_item_affair_image).getVisibility());
        View grid = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.list_item_affair_grid).getVisibility());
        assertEquals(3, ((GridView) grid.findViewById(R.id.list_item_affair_grid)).getAdapter().getCount());
        View video = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, video.findViewById(R.id.list_item_affair_image).getVisibility());

        ImageIndicatorView banner = page(affair, 0).findViewById(R.id.image_indicator);
        // Child 1 of the banner is a bar whose child 0 shows the current picture's caption; its
        // child 1 holds one child per banner picture, three here.
        ViewGroup bar = (ViewGroup) banner.getChildAt(1);
        assertEquals(3, ((ViewGroup) bar.getChildAt(1)).getChildCount());
        assertEquals("市政府召开第十二次常务会议 部署春季农业生产", ((TextView) bar.getChildAt(0)).getText().toString());
        ((LoopViewPager) banner.getViewPager()).setRealCurrentItem(2);
        Host.waitUntil(() -> ((TextView) bar.getChildAt(0)).getText().toString().equals("城市绿道建设二期工程今日开工"));

        // a stored token: the stored menus show at once, then are refreshed; an older stored menu
        // without the last page gets it from the server's
        List<MenuDomain> menus = DataDao.getInstance().getMenus();
        // Removing the fourth child makes the saved menu look like an older one with three pages.
        menus.get(0).getChild().remove(3);
        DataDao.getInstance().saveMenu(menus);
        // A new Main finds the stored token, so it shows the saved menu before any request and
        // later swaps in the server's menu.
        main = Robolectric.buildActivity(Main.class).setup().get();
        Activity again = main.mActivityManager.getCurrentActivity();
        AffairPageAdapter adapter = (AffairPageAdapter) pager(again).getAdapter();
        // The reference is kept so the wait can tell the server's menu apart from the stored one
        // by object identity.
        MenuDomain stored = adapter.getMenu();
        assertEquals(3, adapter.getCount());
        Host.waitUntil(() -> adapter.getMenu() != stored && rows(again, 0, R.id.affair_list) == 10);
        assertEquals(4, adapter.getCount());
        pager(again).setCurrentItem(3);
        // The restored fourth page loads its own list, which has two rows.
        Host.waitUntil(() -> rows(again, 3, R.id.affair_list) == 2);
    }

    @Test
    public void changingPageLoadsItOnceAndPullsReloadAndAppendUntilNoMore() {
        Activity affair = startMain();
        ViewPager pager = pager(affair);
        PullToRefreshScrollView pull = affair.findViewById(R.id.pull_to_refresh);
        Host.waitUntil(() -> rows(affair, 0, R.id.affair_list) == 10);

        pager.setCurrentItem(1);
        // Each page loads when it becomes current; the wait also requires the spinner to have
        // stopped, so the next step does not land in the middle of a load.
        Host.waitUntil(() -> rows(affair, 1, R.id.affair_list) == 3 && !pull.isRefreshing());
        ViewGroup strip = affair.findViewById(R.id.tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
        Host.waitUntil(() -> rows(affair, 2, R.id.affair_list) == 7 && !pull.isRefreshing());
        // The arrow opens a grid with the four page titles; picking one hides the grid and moves
        // the pager to that page.
        affair.findViewById(R.id.tab_arrows).performClick();
        assertEquals(View.VISIBLE, affair.findViewById(R.id.tabs_layout).getVisibility());
        GridView grid = affair.findViewById(R.id.tabs_grid);
        assertEquals(4, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(3);
        assertEquals(View.GONE, affair.findViewById(R.id.tabs_layout).getVisibility());
        assertEquals(3, pager.getCurrentItem());
        Host.waitUntil(() -> rows(affair, 3, R.id.affair_list) == 2 && !pull.isRefreshing());
        pager.setCurrentItem(1);
        // Page 1 was already loaded, so returning to it starts no refresh.
        assertFalse(pull.isRefreshing());

        pager.setCurrentItem(0);
        Host.waitUntil(() -> !pull.isRefreshing());
        // setRefreshing triggers the reload; afterwards the first page still holds its 10 rows.
        pull.setRefreshing();
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(10, rows(affair, 0, R.id.affair_list));
        // Each upward pull at the end of the list appends the next page: 10 rows become 20, then
        // 25 when only five more exist, and the third pull adds nothing and shows have_no_more.
        Host.pull(pull, true);
        Host.waitUntil(() -> rows(affair, 0, R.id.affair_list) == 20 && !pull.isRefreshing());
        Host.pull(pull, true);
        Host.waitUntil(() -> rows(affair, 0, R.id.affair_list) == 25 && !pull.isRefreshing());
        Host.pull(pull, true);
        Host.waitUntil(() -> affair.getString(R.string.have_no_more).equals(toast()) && !pull.isRefreshing());
        assertEquals(25, rows(affair, 0, R.id.affair_list));

        // however often the page loaded, its banner turns one picture every 5 s
        LoopViewPager banner = (LoopViewPager) ((ImageIndicatorView) page(affair, 0)
                .findViewById(R.id.image_indicator)).getViewPager();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        int turns = 0;
        for (int i = 0, at = banner.getRealCurrentItem(); i < 100; i++, at = banner.getRealCurrentItem()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each 100 ms step adds how far the banner moved forward, modulo the 3 pictures; for
            // example, going from 2 to 0 adds (0 - 2 + 3) % 3 = 1. Over the 10 s sampled, one turn
            // every 5 s gives exactly 2, and any extra turns would push the count higher.
            turns += (banner.getRealCurrentItem() - at + 3) % 3;
        }
        assertEquals(2, turns);
    }

    private Intent started(Activity tab) {
        // A start may be recorded on Main or on the embedded tab activity, so both are checked,
        // Main first; getNextStartedActivity also removes the intent from the queue.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null ? next : shadowOf(tab).getNextStartedActivity();
    }

    @Test
    public void tappingAnArticleOrABannerPictureOpensItsDetail() {
        Activity affair = startMain();
        Host.waitUntil(() -> rows(affair, 0, R.id.affair_list) == 10);
        ListView list = list(affair, 0, R.id.affair_list);
        // Row 3 is the video article; the click opens the detail screen with the class id and
        // article id as extras.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent detail = started(affair);
        assertEquals(ArticleDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("class_id"));
        assertEquals(1004, detail.getIntExtra("detail_id", 0));

        ViewPager banner = ((ImageIndicatorView) page(affair, 0).findViewById(R.id.image_indicator)).getViewPager();
        // Banner pictures carry their real index as a view tag, so tag 1 is the second picture,
        // which opens article 1002.
        banner.findViewWithTag(1).performClick();
        detail = started(affair);
        assertEquals(ArticleDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("detail_id", 0));

        // 专题报道's newest banner article has no picture: the one picture is the next article's
        pager(affair).setCurrentItem(3);
        // Waiting for the two rows of page 3 ensures its fragment and banner exist before they are
        // read.
        Host.waitUntil(() -> rows(affair, 3, R.id.affair_list) == 2);
        ImageIndicatorView special = page(affair, 3).findViewById(R.id.image_indicator);
        assertEquals("专题：优化营商环境在行动",
                ((TextView) ((ViewGroup) special.getChildAt(1)).getChildAt(0)).getText().toString());
        special.getViewPager().findViewWithTag(0).performClick();
        assertEquals(1302, started(affair).getIntExtra("detail_id", 0));
    }

    @Test
    public void announceShowsItsMenuPagesWithRefreshAndPaging() {
        startMain();
        // Index 5 of the bottom bar is the announce tab.
        Activity announce = tab(5);
        assertTrue(announce instanceof TabAnnounce);
        ViewPager pager = pager(announce);
        PullToRefreshScrollView pull = announce.findViewById(R.id.pull_to_refresh);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("通知公告", pager.getAdapter().getPageTitle(0));
        // This tab's lists use the announce_list id instead of affair_list.
        Host.waitUntil(() -> rows(announce, 0, R.id.announce_list) == 4 && !pull.isRefreshing());
        assertEquals("关于清明节放假安排的通知",
                ((ArticlesDomain) list(announce, 0, R.id.announce_list).getAdapter().getItem(0)).getTitle());

        pager.setCurrentItem(1);
        Host.waitUntil(() -> rows(announce, 1, R.id.announce_list) == 2 && !pull.isRefreshing());
        // On this two-row page a refresh keeps the 2 rows, and an upward pull finds no further
        // page and leaves them unchanged.
        pull.setRefreshing();
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(2, rows(announce, 1, R.id.announce_list));
        Host.pull(pull, true);
        Host.waitUntil(() -> announce.getString(R.string.have_no_more).equals(toast()) && !pull.isRefreshing());
        assertEquals(2, rows(announce, 1, R.id.announce_list));
    }

    @Test
    public void refusedRequestsShowLoadFailedAndEndTheRefresh() {
        Activity affair = startMain();
        PullToRefreshScrollView pull = affair.findViewById(R.id.pull_to_refresh);
        Host.waitUntil(() -> rows(affair, 0, R.id.affair_list) == 10);
        // A stored token the server does not accept makes the next request fail; the refresh must
        // still end and show get_articles_failed.
        Global.setSpString("token", "not-a-token");
        pull.setRefreshing();
        Host.waitUntil(() -> affair.getString(R.string.get_articles_failed).equals(toast()) && !pull.isRefreshing());

        // The toasts are cleared so the next wait sees the announce tab's own failure, not the one
        // just shown.
        ShadowToast.reset();
        Activity announce = tab(5);
        PullToRefreshScrollView announcePull = announce.findViewById(R.id.pull_to_refresh);
        Host.waitUntil(() -> affair.getString(R.string.get_articles_failed).equals(toast()) && !announcePull.isRefreshing());
        // A refused first load leaves the list empty.
        assertEquals(0, rows(announce, 0, R.id.announce_list));
    }

    @Test
    public void withoutNetworkTheDialogLeadsToTheNetworkSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow ConnectivityManager reports that there is no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Host.startMain cannot be used here, because its wait needs a token, and no token arrives
        // without a network.
        Activity affair = startMainOffline();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(affair.getString(R.string.no_network),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // OK on the app's dialog opens a standard AlertDialog about network settings, and its
        // positive button starts the system settings screen.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(affair.getString(R.string.network_setting),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings intent may be recorded on either activity, so the wait accepts both.
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || shadowOf(affair).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_SETTINGS, started(affair).getAction());
    }

    private Activity startMainOffline() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // This waits for the no-network dialog instead of a token.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return main.mActivityManager.getCurrentActivity();
    }
}
