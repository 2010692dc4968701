/*
 * Robolectric tests for the third main tab, TabService, the ServiceDetailListView that a grid tap
 * opens from it, and the lists reached from that screen. Before each test, the tab is opened by
 * starting Host and Main and clicking the third tab, and the TabService instance that Main's
 * activity manager hosts is kept. Helpers reach each fragment page through the ViewPager's
 * FragmentPagerAdapter and then find its grid or detail list. openDetail selects a tab page, taps
 * a grid cell, checks the started intent and builds the detail screen from it. The tests cover
 * banner and grid contents, loading each page once, the empty-page toast, navigation from group
 * cards, and failure toasts after the token is replaced.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.TextImageDomain;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Service (服务) tab, its detail list of child classes, and the second list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class ServiceTest {

    /**
     * Some taps are read from main's started intents and others from tab's, so both references are
     * kept.
     */
    private Main main;
    private TabService tab;

    @Before
    public void openTheServiceTab() {
        Host.start();
        main = Host.startMain();
        ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabService);
        tab = (TabService) main.mActivityManager.getCurrentActivity();
    }

    private static View page(Activity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The page's widgets are looked up in the view of the fragment that the adapter's getItem
        // returns for index i.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private GridView grid(int i) {
        GridView grid = page(tab, i).findViewById(R.id.page_service_grid);
        // The wait requires at least one cell, so callers always get a grid with a loaded adapter.
        Host.waitUntil(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static ListView list(Activity activity, int i) {
        return page(activity, i).findViewById(R.id.page_service_detail_list);
    }

    private ServiceDetailListView openDetail(int tabPage, int cell) {
        ((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(tabPage);
        GridView grid = grid(tabPage);
        // The cell's own view is passed as the clicked view, with cell as both position and id.
        // The detail screen must receive cell as EXTRA_POS; -1 is only the default for a missing
        // extra.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceDetailListView.class.getName(), next.getComponent().getClassName());
        assertEquals(cell, next.getIntExtra(ServiceDetailListView.EXTRA_POS, -1));
        return Robolectric.buildActivity(ServiceDetailListView.class, next).setup().get();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aServicePageShowsTheBannerOfForceArticlesAndTheGridOfChildClasses() {
        GridView grid = grid(0);
        // Page 0 is expected to show three child classes. Cell 1's text and icon url, the banner's
        // title text and the two children of its second row are checked against the served data.
        assertEquals(3, grid.getAdapter().getCount());
        TextImageDomain cell = (TextImageDomain) grid.getAdapter().getItem(1);
        assertEquals("社会保障", cell.getText());
        assertTrue(cell.getIconUrl().endsWith("icon_312.png"));
        ImageIndicatorView banner = page(tab, 0).findViewById(R.id.image_indicator);
        LinearLayout bar = (LinearLayout) banner.getChildAt(1);
        assertEquals("异地就医备案办理指南", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals(2, ((LinearLayout) bar.getChildAt(1)).getChildCount());
        // Clicking the banner view tagged 0 should open the first banner article, with class_id
        // passed as a string and detail_id as an int.
        banner.getViewPager().findViewWithTag(0).performClick();
        Intent article = started(tab, ArticleDetailViewActivity.class);
        assertEquals("3122", article.getStringExtra("class_id"));
        assertEquals(3007, article.getIntExtra("detail_id", 0));
    }

    @Test
    public void aGridTapOpensTheDetailListOnTheTappedClassAndEachPageLoadsOnce() {
        // Cell 1 must open the detail screen on pager page 1. After that, pages 1 and 0 have
        // adapters, but page 2 has none until it is selected.
        ServiceDetailListView detail = openDetail(0, 1);
        ViewPager pager = detail.findViewById(R.id.view_pager);
        Host.waitUntil(() -> list(detail, 1).getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
        ArticleDomainForList group = (ArticleDomainForList) list(detail, 1).getAdapter().getItem(0);
        assertEquals("养老保险", group.getName());
        assertEquals(2, list(detail, 1).getAdapter().getCount());
        assertEquals(3, list(detail, 0).getAdapter().getCount());
        assertEquals(null, list(detail, 2).getAdapter());

        // Selecting page 2 loads it, and the dialog captured afterwards must already be dismissed.
        // Returning to page 0 must leave that same dialog as the latest, which shows that page 0
        // did not load again.
        pager.setCurrentItem(2);
        Host.waitUntil(() -> list(detail, 2).getAdapter() != null);
        assertEquals(2, list(detail, 2).getAdapter().getCount());
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse(last.isShowing());
        pager.setCurrentItem(0);
        Host.waitUntil(() -> true);
        assertSame(last, ShadowDialog.getLatestDialog());

        // A row on page 0 opens its article with class 311 and the row's own id.
        ListView rows = list(detail, 0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent article = started(detail, ArticleDetailViewActivity.class);
        assertEquals("311", article.getStringExtra("class_id"));
        assertEquals(((ArticlesDomain) rows.getAdapter().getItem(0)).getId().intValue(),
                article.getIntExtra("detail_id", 0));
    }

    @Test
    public void anEmptyPageSaysItHasNoContent() {
        // Tab page 1, cell 2 leads to an empty class. The detail screen must settle on page 2 with
        // the no-content toast and no adapter set.
        ServiceDetailListView detail = openDetail(1, 2);
        Host.waitUntil(() -> ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem() == 2
                && detail.getString(R.string.have_no_content).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, list(detail, 2).getAdapter());
    }

    @Test
    public void groupTitlesOpenTheSecondListOrTheSimpleListAndArticlesTheirDetail() {
        ServiceDetailListView detail = openDetail(0, 1);
        ListView groups = list(detail, 1);
        Host.waitUntil(() -> groups.getAdapter() != null);

        // The first group card's title opens SecondListActivity with menu id 3121, and this start
        // is read from main. The second card's title instead opens SimpleListActivity, whose start
        // is read from the detail screen.
        View card = groups.getAdapter().getView(0, null, groups);
        card.findViewById(R.id.list_item_service_title).performClick();
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent second = started(main, SecondListActivity.class);
        assertEquals(3121, second.getIntExtra(SecondListActivity.EXTRA_MENU_ID, 0));
        SecondListActivity secondList = Robolectric.buildActivity(SecondListActivity.class, second).setup().get();
        ListView cards = secondList.findViewById(R.id.listview);
        Host.waitUntil(() -> cards.getAdapter().getCount() > 0);
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals("城镇职工养老保险", ((ArticleDomainForList) cards.getAdapter().getItem(0)).getName());

        View other = groups.getAdapter().getView(1, null, groups);
        other.findViewById(R.id.list_item_service_title).performClick();
        SimpleListActivity simple = Robolectric.buildActivity(SimpleListActivity.class,
                started(detail, SimpleListActivity.class)).setup().get();
        assertEquals(2, ((ListView) simple.findViewById(R.id.listview)).getAdapter().getCount());

        // The inner list of the first card, built earlier, opens an article with its own class id
        // of 31211.
        ListView inner = card.findViewById(R.id.list_item_service_list);
        inner.performItemClick(inner.getAdapter().getView(0, null, inner), 0, 0);
        Intent article = started(detail, ArticleDetailViewActivity.class);
        assertEquals("31211", article.getStringExtra("class_id"));
    }

    @Test
    public void aFailedLoadShowsTheFailureToastAndEndsTheDialog() {
        grid(0);
        // The grid is loaded first, and then the stored token is replaced, so the refresh that
        // follows is expected to fail with the menu failure toast.
        Global.setSpString("token", "expired");
        PullToRefreshScrollView pull = tab.findViewById(R.id.pull_to_refresh);
        pull.setRefreshing();
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(tab.getString(R.string.get_menu_failed), ShadowToast.getTextOfLatestToast());

        // A detail screen opened with the replaced token must show the article failure toast,
        // dismiss its dialog and leave page 0 without an adapter.
        ServiceDetailListView detail = openDetail(0, 0);
        Host.waitUntil(() -> detail.getString(R.string.get_articles_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, list(detail, 0).getAdapter());
    }
}
