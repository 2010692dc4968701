/*
 * Robolectric tests for the fourth main tab, TabWenzheng, and the letter screens reached from it:
 * writing a letter, searching by mail id, a letter's detail, picture grids and list paging. page()
 * opens the tab on its first call and keeps main and tab for the rest of that test; it then
 * selects a pager page and waits until that page's list has rows. started() reads the next intent
 * from tab and falls back to main, since a tap inside the tab may queue its start on either one.
 * login() stores a fresh token in shared preferences, and the writing and search tests call it
 * before their requests are expected to succeed.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.domain.ArticleDomainForWenZheng;
import com.cd.GovermentApp.entry.LoginEntry;
import com.cd.GovermentApp.entry.WriteLetterEntry;
import com.cd.GovermentApp.net.NetAccess;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;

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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class WenzhengLettersTest {

    /**
     * Both fields stay null until page() is first called. JUnit creates a new instance for each
     * test, so every test opens its own Main.
     */
    private Main main;
    private TabWenzheng tab;

    @Before
    public void server() {
        Host.start();
    }

    private static void login() {
        // Calls NetAccess.login directly with a default LoginEntry and stores the returned data as
        // the token, without going through any screen.
        Global.setSpString("token", (String) NetAccess.login(new LoginEntry().toBasicNameValuePair()).getData());
    }

    /** Opens the 问政 tab (once), selects a page and waits for its list; returns the page's view. */
    private View page(int index) {
        // Opening Main and clicking child 3 of the tab bar happens only on the first call; later
        // calls reuse the same tab.
        if (main == null) {
            main = Host.startMain();
            ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
            Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabWenzheng);
            tab = (TabWenzheng) main.mActivityManager.getCurrentActivity();
        }
        ViewPager pager = tab.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // A page counts as loaded only when its list has an adapter with at least one row.
        Host.waitUntil(() -> list(page).getAdapter() != null && list(page).getAdapter().getCount() > 0);
        return page;
    }

    private static ListView list(View page) {
        return page.findViewById(R.id.page_wenzheng_list);
    }

    /** The cells of the page's menu row (the RecyclerView stand-in holds a scroller with a row in it). */
    private static ViewGroup menuCells(View page) {
        ViewGroup row = page.findViewById(R.id.page_wenzheng_menu_list);
        return (ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
    }

    private Intent started() {
        Intent next = shadowOf(tab).getNextStartedActivity();
        // A null from tab means the start was queued on main. When neither has a start the result
        // is null, which one test asserts to show that a tap opened nothing.
        return next != null ? next : shadowOf(main).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void tapRow(ListView list, int i) {
        // The row's own view is passed as the clicked view, with i as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void mailboxMenuOpensWriteSearchAndSelectedLettersAndALetterOpensItsDetail() {
        View mayor = page(1);
        // Page 1 is expected to list three letters and three menu cells, the first being the
        // write-letter cell.
        assertEquals(3, list(mayor).getAdapter().getCount());
        ViewGroup cells = menuCells(mayor);
        assertEquals(3, cells.getChildCount());
        assertEquals("给市长写信", text(cells.getChildAt(0), R.id.list_item_wenzheng_menu_text));

        cells.getChildAt(0).performClick();
        Intent write = started();
        assertEquals(WriteLetterActivity.class.getName(), write.getComponent().getClassName());
        // The first cell opens WriteLetterActivity aimed at BZSZ. Page 2's first cell later aims
        // at BZSJ, so the target depends on which page holds the menu.
        assertEquals(WriteLetterEntry.BZSZ, write.getStringExtra(WriteLetterActivity.WRITE_TO));
        cells.getChildAt(1).performClick();
        assertEquals(SearchEmailActivity.class.getName(), started().getComponent().getClassName());
        cells.getChildAt(2).performClick();
        Intent web = started();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        // The third cell opens Web, whose WebView is checked through the HTML data it loaded,
        // which must contain the selected-letters heading.
        Web selected = Robolectric.buildActivity(Web.class, web).setup().get();
        WebView html = selected.findViewById(R.id.web);
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("市长信箱来信选登"));

        // Row 2 opens WenZhengDetail. The test waits until the sender field is filled, then reads
        // every field from the decor view, including the receive-unit block, which must be
        // visible.
        tapRow(list(mayor), 2);
        Intent detail = started();
        assertEquals(WenZhengDetail.class.getName(), detail.getComponent().getClassName());
        WenZhengDetail letter = Robolectric.buildActivity(WenZhengDetail.class, detail).setup().get();
        Host.waitUntil(() -> text(letter.getWindow().getDecorView(), R.id.wenzheng_detail_mail_from_user).length() > 0);
        View v = letter.getWindow().getDecorView();
        assertEquals("关于增设社区公交微循环线路的建议", text(v, R.id.wenzheng_detail_title));
        assertEquals("陈先生", text(v, R.id.wenzheng_detail_mail_from_user));
        assertEquals("2024-03-01 09:12", text(v, R.id.wenzheng_detail_mail_from_date));
        assertTrue(text(v, R.id.wenzheng_detail_mail_content).contains("微循环"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.wenzheng_detail_receive_unit).getVisibility());
        assertEquals("市政府办公厅", text(v, R.id.wenzheng_detail_receive_unit_name));
        assertEquals("市交通运输局", text(v, R.id.wenzheng_detail_handle_unit_name));
        assertTrue(text(v, R.id.wenzheng_detail_reply_content).contains("5月开通"));

        menuCells(page(2)).getChildAt(0).performClick();
        assertEquals(WriteLetterEntry.BZSJ, started().getStringExtra(WriteLetterActivity.WRITE_TO));
    }

    @Test
    public void writeLetterChecksEachFieldPostsAndShowsTheMailIdAndResetClears() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteLetterActivity.class)
                .putExtra(WriteLetterActivity.WRITE_TO, WriteLetterEntry.BZSZ);
        WriteLetterActivity a = Robolectric.buildActivity(WriteLetterActivity.class, intent).setup().get();
        View post = a.findViewById(R.id.post);
        // Each click on post must stop at the first missing or bad field and toast it, in this
        // order: name, theme, contact, letter type, content. The contact 12345 is rejected, while
        // 13800138000 passes.
        post.performClick();
        assertEquals(string(R.string.name_please), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.write_letter_name)).setText("周女士");
        post.performClick();
        assertEquals(string(R.string.theme_please), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.write_letter_theme)).setText("建议增设口袋公园");
        ((EditText) a.findViewById(R.id.write_letter_contact)).setText("12345");
        post.performClick();
        assertEquals(string(R.string.error_faile_number), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.write_letter_contact)).setText("13800138000");
        post.performClick();
        assertEquals(string(R.string.letter_type_please), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.write_letter_destination).performClick();
        // Choosing item 1 in the type dialog must fill the chosen-type label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("建议", text(a.getWindow().getDecorView(), R.id.write_letter_choosed_type));
        post.performClick();
        assertEquals(string(R.string.content_please), ShadowToast.getTextOfLatestToast());
        // Before the content is filled in, every check is caught by validation, so no progress
        // dialog has been shown yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        ((EditText) a.findViewById(R.id.write_letter_email)).setText("zhou@example.com");
        ((EditText) a.findViewById(R.id.write_letter_address)).setText("人民路1号");
        ((EditText) a.findViewById(R.id.write_letter_content)).setText("希望在老城区多建几处口袋公园。");
        // refused before a login; after it the letter goes with the new token
        post.performClick();
        // Without a token the post must fail with the post_failed toast. login then stores a
        // token, and the same filled form is posted again.
        Host.waitUntil(() -> string(R.string.post_failed).equals(ShadowToast.getTextOfLatestToast()));
        login();
        post.performClick();
        // Success is detected by a dialog that has dialog_content. Its text is the new mail id,
        // which starts with BZSZ because that is the target given in the intent.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        Dialog mailId = ShadowDialog.getLatestDialog();
        String id = ((TextView) mailId.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(id, id.startsWith("BZSZ"));
        assertEquals(string(R.string.post_success), ShadowToast.getTextOfLatestToast());
        // The stored letter is read back from the articles endpoint by mail_id, and the response
        // must contain both the theme and the name that were sent.
        try (InputStream in = new URL("http://api.govportal.example/gov_app/articles?mail_id=" + id).openStream()) {
            String stored = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(stored, stored.contains("建议增设口袋公园") && stored.contains("周女士"));
        }

        a.findViewById(R.id.reset).performClick();
        // Reset must empty all six text fields.
        for (int field : new int[]{R.id.write_letter_name, R.id.write_letter_contact, R.id.write_letter_email,
                R.id.write_letter_address, R.id.write_letter_theme, R.id.write_letter_content}) {
            assertEquals("", text(a.getWindow().getDecorView(), field));
        }
    }

    @Test
    public void searchEmailShowsTheLetterTitleAndOpensItsDetail() {
        login();
        SearchEmailActivity a = Robolectric.buildActivity(SearchEmailActivity.class).setup().get();
        EditText input = a.findViewById(R.id.top_search_input);
        ListView results = a.findViewById(R.id.search_list);
        // A blank search only shows the hint toast. An id with no letter gives the no-content
        // toast and an empty list, and a known id gives one row whose item is the letter's title
        // as a plain string.
        a.findViewById(R.id.search).performClick();
        assertEquals(string(R.string.hint_search), ShadowToast.getTextOfLatestToast());

        input.setText("BZSZ000000000000");
        a.findViewById(R.id.search).performClick();
        Host.waitUntil(() -> string(R.string.search_no_content).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, results.getAdapter().getCount());

        input.setText("BZSJ202403050001");
        a.findViewById(R.id.search).performClick();
        Host.waitUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals("关于加快农村道路硬化的建议", results.getAdapter().getItem(0));
        // The row opens WenZhengDetail, and its fields are read right after setup with no wait,
        // unlike the detail opened from the tab.
        tapRow(results, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        WenZhengDetail letter = Robolectric.buildActivity(WenZhengDetail.class, next).setup().get();
        View v = letter.getWindow().getDecorView();
        assertEquals("关于加快农村道路硬化的建议", text(v, R.id.wenzheng_detail_title));
        assertEquals("BZSJ202403050001", text(v, R.id.wenzheng_detail_mail_id));
        assertEquals("王大伯", text(v, R.id.wenzheng_detail_mail_from_user));
    }

    @Test
    public void gridPicturesOpenTheirPageAndListRowsOpenTheArticle() {
        View grid = page(3);
        // Tapping a grid-page row itself must start nothing; only the pictures inside the row open
        // pages.
        tapRow(list(grid), 0);
        assertEquals(null, started());
        ArticleDomainForWenZheng row = (ArticleDomainForWenZheng) list(grid).getAdapter().getItem(0);
        assertEquals(16, row.getChild().size());
        GridView pictures = list(grid).getAdapter().getView(0, null, list(grid)).findViewById(R.id.list_item_grid);
        assertEquals(16, pictures.getAdapter().getCount());
        // Picture 0 must open Web with its item's titleurl as the url, and this start is read from
        // main.
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals(row.getChild().get(0).getTitleurl(), web.getStringExtra("url"));

        View people = page(4);
        // Page 4 holds ten rows, and row 0 opens an article with class 43 and id 4301.
        assertEquals(10, list(people).getAdapter().getCount());
        tapRow(list(people), 0);
        Intent article = started();
        assertEquals(ArticleDetailViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("43", article.getStringExtra("class_id"));
        assertEquals(4301, article.getIntExtra("detail_id", 0));
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloads() {
        View people = page(4);
        // One pull view on the tab serves every page, so it acts on whichever page is selected.
        PullToRefreshScrollView pull = tab.findViewById(R.id.pull_to_refresh);
        // The pull starts only after the refreshing state left from the page load has cleared.
        Host.waitUntil(() -> !pull.isRefreshing());
        Host.pull(pull, true);
        // A pull-up adds one row to the ten, and setRefreshing then brings the count back to ten,
        // so a refresh replaces the rows instead of appending to them.
        Host.waitUntil(() -> list(people).getAdapter().getCount() == 11);
        pull.setRefreshing();
        Host.waitUntil(() -> list(people).getAdapter().getCount() == 10);

        // The grid page follows the same pattern. A pull-up adds a second row holding one picture,
        // and a refresh leaves a single row.
        View grid = page(3);
        Host.waitUntil(() -> !pull.isRefreshing());
        Host.pull(pull, true);
        Host.waitUntil(() -> list(grid).getAdapter().getCount() == 2);
        assertEquals(1, ((ArticleDomainForWenZheng) list(grid).getAdapter().getItem(1)).getChild().size());
        pull.setRefreshing();
        Host.waitUntil(() -> !pull.isRefreshing());
        assertEquals(1, list(grid).getAdapter().getCount());
    }
}
