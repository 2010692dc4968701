/*
 * Opens Main's second tab, TabPublic, before each test and checks its four ViewPager pages, the
 * screens their rows open, and the paging in PublicLeaderDetail and SimpleListActivity. Page
 * fragments fill their lists asynchronously, so shown() selects a page and waits for its list's
 * adapter before rows are built with adapter.getView and read. tap() and the header clicks start
 * activities, and opened() takes the next started intent and asserts its target class.
 * groupOpened() and leaderOpened() return those intents, so later tests can launch the opened
 * screens with the same extras. The counts, 10 and then 11 after a pull, track the paged data the
 * server reached through Host returns.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.adapter.AffairListAdapter;
import com.cd.GovermentApp.adapter.PublicLeaderDetailPageAdapter;
import com.cd.GovermentApp.adapter.PublicLeaderListAdapter;
import com.cd.GovermentApp.adapter.PublicListAdapter;
import com.cd.GovermentApp.adapter.PublicPagerAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForLeader;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Public (公开) tab, PublicLeaderDetail and SimpleListActivity, from Main against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class PublicTest {

    /**
     * Set in openPublicTab and shared by every helper and test.
     */
    private TabPublic tab;
    /**
     * TabPublic's pager, whose adapter is a PublicPagerAdapter that hands out each page's
     * fragment.
     */
    private ViewPager pager;

    /**
     * Host.start() must come before Host.startMain(). Child 1 of the bottom tabs is the Public
     * tab.
     */
    @Before
    public void openPublicTab() {
        Host.start();
        Main main = Host.startMain();
        ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabPublic);
        tab = (TabPublic) main.mActivityManager.getCurrentActivity();
        pager = tab.findViewById(R.id.view_pager);
    }

    /** Page 0 领导之窗 list-pic, 1 政府文件 list, 2 公开目录 card, 3 机构设置 category. */
    private ListView shown(int page) {
        pager.setCurrentItem(page);
        // list(page) is looked up again on every poll, so the wait sees the adapter as soon as the
        // selected page's fragment sets it.
        Host.waitUntil(() -> list(page).getAdapter() != null);
        return list(page);
    }

    private ListView list(int page) {
        // The fragment's view holds the page's ListView under R.id.public_list.
        return ((PublicPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.public_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(AdapterView<?> list, int i) {
        // Builds a fresh row for position i and passes i as both the position and the id, the way
        // a real tap would report them.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Consumes the intent, so a following call checks the next start rather than this one.
     */
    private static Intent opened(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The title of the first group on page 2 opens SimpleListActivity, and its intent carries that
     * group's full article list.
     */
    private Intent groupOpened() {
        ListView groups = shown(2);
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.list_item_public_title).performClick();
        return opened(tab, SimpleListActivity.class);
    }

    /**
     * The first leader row opens PublicLeaderDetail with that leader as EXTRA_ITEM.
     */
    private Intent leaderOpened() {
        tap(shown(0), 0);
        return opened(tab, PublicLeaderDetail.class);
    }

    @Test
    public void pagesShowLeadersArticlesAndGroupsByViewType() {
        ListView leaders = shown(0);
        assertEquals(PublicLeaderListAdapter.class, leaders.getAdapter().getClass());
        assertEquals(2, leaders.getAdapter().getCount());
        // Row 1 is the second of the two leaders.
        View row = leaders.getAdapter().getView(1, null, leaders);
        assertEquals("李明华", text(row, R.id.list_item_public_leader_title));
        assertEquals("市长", text(row, R.id.list_item_public_leader_zw));

        ListView files = shown(1);
        assertEquals(AffairListAdapter.class, files.getAdapter().getClass());
        assertEquals(3, files.getAdapter().getCount());
        row = files.getAdapter().getView(0, null, files);
        assertEquals("市人民政府关于印发2024年政府工作报告重点工作分工方案的通知", text(row, R.id.list_item_affair_title));
        // On file rows the time is hidden and the point marker is shown.
        assertEquals(View.GONE, row.findViewById(R.id.list_item_affair_time).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_affair_point).getVisibility());

        ListView groups = shown(2);
        assertEquals(PublicListAdapter.class, groups.getAdapter().getClass());
        assertEquals(3, groups.getAdapter().getCount());
        row = groups.getAdapter().getView(0, null, groups);
        assertEquals("规划计划", text(row, R.id.list_item_public_title));
        // Each group row embeds a preview list of 2 items, while the intent from its title carries
        // all 10 articles.
        ListView preview = row.findViewById(R.id.list_item_public_list);
        assertEquals(2, preview.getAdapter().getCount());
        assertEquals(2, shown(3).getAdapter().getCount());

        Intent group = groupOpened();
        // The opened group carries its 10 articles, its menu id 23, its view type "card" and its
        // position 0.
        assertEquals(10, ((List<?>) group.getSerializableExtra("list")).size());
        assertEquals(23, group.getIntExtra("menuId", 0));
        assertEquals("card", group.getStringExtra("view"));
        assertEquals(0, group.getIntExtra("pos", -1));
    }

    @Test
    public void tappingAnArticleOpensItsDetailAndALeaderHisPage() {
        // File row 1 opens its article. The class id travels as the string "22" and the detail id
        // as the int 2302.
        tap(shown(1), 1);
        Intent article = opened(tab, ArticleDetailViewActivity.class);
        assertEquals("22", article.getStringExtra("class_id"));
        assertEquals(2302, article.getIntExtra("detail_id", 0));

        ListView groups = shown(2);
        // Item 0 of the nested preview list in group 2 opens article 2406.
        tap(groups.getAdapter().getView(2, null, groups).findViewById(R.id.list_item_public_list), 0);
        assertEquals(2406, opened(tab, ArticleDetailViewActivity.class).getIntExtra("detail_id", 0));

        // The extra is the Serializable leader object itself, not an id.
        ArticleDomainForLeader leader = (ArticleDomainForLeader) leaderOpened()
                .getSerializableExtra(PublicLeaderDetail.EXTRA_ITEM);
        assertEquals("张建国", leader.getName());
    }

    @Test
    public void leaderDetailShowsIntroThenAPagePerGroupAndPagesOnPulls() {
        // Launching with the intent from leaderOpened gives the detail screen the same leader that
        // the tab passed.
        PublicLeaderDetail detail = Robolectric.buildActivity(PublicLeaderDetail.class, leaderOpened()).setup().get();
        ViewPager pages = detail.findViewById(R.id.view_pager);
        // Four pages appear: the intro plus one page per group title below.
        Host.waitUntil(() -> pages.getAdapter().getCount() == 4);
        assertEquals("张建国", text(detail.getWindow().getDecorView(), R.id.list_item_public_leader_title));
        assertEquals("市委书记", text(detail.getWindow().getDecorView(), R.id.list_item_public_leader_zw));
        String[] titles = {"个人简介", "重要讲话", "工作动态", "图片报道"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], pages.getAdapter().getPageTitle(i));
        }
        PublicLeaderDetailPageAdapter adapter = (PublicLeaderDetailPageAdapter) pages.getAdapter();
        // The adapter's getView(i) returns the page's view directly, without the pager having to
        // lay it out.
        assertTrue(text(adapter.getView(0), R.id.leader_detail_intro).startsWith("张建国，男"));
        ListView speeches = adapter.getView(1).findViewById(R.id.page_public_leader_detail_list);
        GridView pictures = adapter.getView(3).findViewById(R.id.page_public_leader_detail_grid);
        assertEquals(10, speeches.getAdapter().getCount());
        assertEquals(2, pictures.getAdapter().getCount());

        PullToRefreshScrollView pull = detail.findViewById(R.id.pull_to_refresh);
        // A pull with true appends one more speech, 10 to 11, and the new row 10 opens class 2111,
        // detail 2115.
        Host.pull(pull, true);
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(11, speeches.getAdapter().getCount());
        tap(speeches, 10);
        Intent article = opened(detail, ArticleDetailViewActivity.class);
        assertEquals("2111", article.getStringExtra("class_id"));
        assertEquals(2115, article.getIntExtra("detail_id", 0));

        // setRefreshing reloads from the start. The page count stays 4 and the speech list returns
        // to 10, so a refresh replaces the rows instead of appending.
        pull.setRefreshing();
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(4, pages.getAdapter().getCount());
        // The list is looked up again after the refresh rather than reusing speeches.
        ListView reloaded = adapter.getView(1).findViewById(R.id.page_public_leader_detail_list);
        assertEquals(10, reloaded.getAdapter().getCount());
        // Picture 1 in the grid opens article 2106.
        tap(adapter.getView(3).findViewById(R.id.page_public_leader_detail_grid), 1);
        assertEquals(2106, opened(detail, ArticleDetailViewActivity.class).getIntExtra("detail_id", 0));
    }

    @Test
    public void simpleListAppendsTheGroupsNextPageUntilNoMore() {
        // Launched with the intent from groupOpened, so the 10 titles come from its "list" extra.
        SimpleListActivity simple = Robolectric.buildActivity(SimpleListActivity.class, groupOpened()).setup().get();
        ListView titles = simple.findViewById(R.id.listview);
        assertEquals(10, titles.getAdapter().getCount());
        assertEquals("2024年国民经济和社会发展计划", titles.getAdapter().getItem(0));

        PullToRefreshScrollView pull = simple.findViewById(R.id.pull_to_refresh);
        // A pull with false leaves nothing refreshing here.
        Host.pull(pull, false);
        assertFalse(pull.isRefreshing());
        // A pull with true appends the group's next page, 10 to 11 titles, and row 10 opens class
        // "231", detail 2414.
        Host.pull(pull, true);
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(11, titles.getAdapter().getCount());
        assertEquals("2023年交通建设计划", titles.getAdapter().getItem(10));
        tap(titles, 10);
        Intent article = opened(simple, ArticleDetailViewActivity.class);
        assertEquals("231", article.getStringExtra("class_id"));
        assertEquals(2414, article.getIntExtra("detail_id", 0));

        // A further pull finds no more rows. The count stays 11 and the have_no_more toast is
        // shown.
        Host.pull(pull, true);
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(11, titles.getAdapter().getCount());
        assertEquals(simple.getString(R.string.have_no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullUpEndsAtOnceOnLeadersAndAppendsOnOtherPages() {
        // One PullToRefreshScrollView serves every page of the tab.
        PullToRefreshScrollView pull = tab.findViewById(R.id.pull_to_refresh);
        shown(0);
        Host.waitUntil(() -> !pull.isRefreshing());
        // On the leaders page a pull with true ends at once and the count stays 2.
        Host.pull(pull, true);
        assertFalse(pull.isRefreshing());
        assertEquals(2, list(0).getAdapter().getCount());

        ListView groups = shown(2);
        Host.waitUntil(() -> !pull.isRefreshing());
        // On the groups page the pull loads more without a toast. The preview stays at 2 rows, but
        // the first group's list grows to 11, as the opened intent shows.
        Host.pull(pull, true);
        Host.waitUntil(() -> !pull.isRefreshing());
        assertNull(ShadowToast.getLatestToast());
        ListView first = groups.getAdapter().getView(0, null, groups).findViewById(R.id.list_item_public_list);
        assertEquals(2, first.getAdapter().getCount());
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.list_item_public_title).performClick();
        assertEquals(11, ((List<?>) opened(tab, SimpleListActivity.class).getSerializableExtra("list")).size());
    }
}
