/*
 * Drives the interview (问政) screens end to end under Robolectric against a local API server that
 * @Before starts fresh for each test: the main tab's interview page, the detail activity with its
 * four pages, the question form, search and the topic proposal form. Tests that open an activity
 * directly call start() first so that a login token is stored, while interviewTab goes through
 * Host.startMain instead. Most checks wait on asynchronous loads with Host.waitUntil before they
 * assert. The small helpers read fields, type text, wait for a toast and check which activity a
 * tap started, and both forms share postWithWrongThenRightCode, which reads the current verify
 * code from the server by token.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class WenzhengTalkTest {

    /**
     * Holds the server Host.start() returned; postWithWrongThenRightCode and the question test ask
     * it which verify code it has on record for a token.
     */
    private ApiServer server;

    @Before
    public void server() {
        server = Host.start();
    }

    /** Starts the app as a user does: the start screen logs in (the token the screens below send). */
    private static void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls until the splash screen has started its next activity; peek leaves that intent in
        // the queue rather than taking it.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    private static String text(View root, int id) {
        // Casting to TextView also reads EditText fields, since EditText extends TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent opened(Activity activity, Class<?> expected) {
        // Takes the next started intent off the queue, so each call checks a new launch; with no
        // launch next is null and the test fails at getComponent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void toast(Activity activity, int text) {
        // Waits for a toast whose whole text equals the string resource; a toast with any other
        // text keeps it waiting.
        Host.waitUntil(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the whole text in one call, without key events.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Posts the form; a wrong code fails and loads a new image, the right one posts and clears the form. */
    private void postWithWrongThenRightCode(Activity activity, View form, int first, String token) {
        View post = form.findViewById(R.id.post);
        // The first tap goes out with the code field still empty, so the form should answer with
        // the hint passed as first (both callers pass hint_verifycode).
        post.performClick();
        toast(activity, first);
        // Waits until the server has a code on record for this token before reading it; the
        // proposal form passes a null token.
        Host.waitUntil(() -> server.verifyCode(token) != null);
        String shown = server.verifyCode(token);
        // Types a code that cannot match: 0000 unless the shown code is 0000, then 1111; for a
        // shown code of 4821 it types 0000.
        type(form, R.id.verify_code, shown.equals("0000") ? "1111" : "0000");
        post.performClick();
        toast(activity, R.string.post_failed);
        // Waits again for a code on record, because the right code typed below is read after this
        // refusal.
        Host.waitUntil(() -> server.verifyCode(token) != null);
        // A refused post leaves the typed code in the field; only the successful post below clears
        // it.
        assertNotEquals("", text(form, R.id.verify_code));

        // Types the code the server holds now, read after the refused post, not the one read
        // before it.
        type(form, R.id.verify_code, server.verifyCode(token));
        post.performClick();
        toast(activity, R.string.post_success);
        assertEquals("", text(form, R.id.verify_code));
        // After success the server keeps no code for this token.
        assertEquals(null, server.verifyCode(token));
    }

    /** Main's 问政 tab, once its interview page shows the newest interview. */
    private static Activity interviewTab() {
        // Host.startMain starts the main screen; this path does not call start().
        Main main = Host.startMain();
        ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(3).performClick();
        // Tapping the fourth entry (index 3) of the main_tabs row switches the activity Main
        // hosts; wait until it is TabWenzheng before using it.
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabWenzheng);
        Activity tab = main.mActivityManager.getCurrentActivity();
        ViewPager pager = tab.findViewById(R.id.view_pager);
        // The first pager page can exist before its data arrives, so also wait until its theme
        // holds the server's newest interview title.
        Host.waitUntil(() -> pager.getChildCount() > 0
                && text(pager.getChildAt(0), R.id.wenzheng_chat_pre_theme).contains("聚焦城市更新"));
        return tab;
    }

    @Test
    public void interviewPageShowsNewestJoinAndEarlierAndOpensDetailProposalAndSearch() {
        Activity tab = interviewTab();
        ViewPager pager = tab.findViewById(R.id.view_pager);
        View page = pager.getChildAt(0);
        // The page prefixes its labels (时间： for the time, 嘉宾： for the guest), while the detail
        // screen shows the same values bare.
        assertEquals("时间：2024-03-20 09:30", text(page, R.id.wenzheng_chat_pre_time));
        assertEquals("嘉宾：市住房城乡建设局局长 周立平", text(page, R.id.wenzheng_chat_pre_jiabing));
        assertTrue(text(page, R.id.wenzheng_chat_join_way_text).contains("12345"));
        ImageView qr = page.findViewById(R.id.wenzheng_chat_join_img);
        // The join QR image loads asynchronously and counts as loaded once the ImageView holds a
        // BitmapDrawable.
        Host.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        ListView earlier = page.findViewById(R.id.wengzheng_chat_list);
        // The earlier list holds the server's two older interviews, 9002 first (its title below)
        // and 9003 second.
        assertEquals(2, earlier.getAdapter().getCount());
        assertEquals("畅通城市交通 方便群众出行", earlier.getAdapter().getItem(0));

        page.findViewById(R.id.wenzheng_chat_pre_layout).performClick();
        Intent newest = opened(tab, WenzhengTalkDetail.class);
        // Tapping the newest block opens its detail with id 9001 and class id zwft.
        assertEquals(9001, newest.getIntExtra(WenzhengTalkDetail.EXTRA_DETAILID, 0));
        assertEquals("zwft", newest.getStringExtra(WenzhengTalkDetail.EXTRA_CLASSID));
        shadowOf(earlier).performItemClick(1);
        // Row 1 of the earlier list opens 9003, matching the order above.
        assertEquals(9003, opened(tab, WenzhengTalkDetail.class).getIntExtra(WenzhengTalkDetail.EXTRA_DETAILID, 0));
        page.findViewById(R.id.wenzheng_chat_theme_wanted).performClick();
        // Each opened() call takes its own intent off the queue, so the proposal and search
        // launches are checked one at a time.
        opened(tab, WenzhengTalkThemeWantedActivity.class);
        page.findViewById(R.id.wenzheng_chat_chat_query).performClick();
        opened(tab, WenzhengTalkQueryActivity.class);
    }

    @Test
    public void pullDownReloadsTheEarlierInterviewsInsteadOfAddingThemAgain() {
        Activity tab = interviewTab();
        ViewPager pager = tab.findViewById(R.id.view_pager);
        PullToRefreshScrollView pull = tab.findViewById(R.id.pull_to_refresh);
        // Host.pull drives a pull on the page's refresh view, which reloads the interview page.
        Host.pull(pull, false);
        Host.waitUntil(() -> !pull.isRefreshing());
        ListView earlier = pager.getChildAt(0).findViewById(R.id.wengzheng_chat_list);
        // Still two rows: a reload that appended to the old list would show four.
        assertEquals(2, earlier.getAdapter().getCount());
    }

    private WenzhengTalkDetail detail(int id) {
        // The detail activity reads the class id and the interview id from these extras.
        Intent intent = new Intent().putExtra(WenzhengTalkDetail.EXTRA_CLASSID, "zwft")
                .putExtra(WenzhengTalkDetail.EXTRA_DETAILID, id);
        // Sets the component to the app's package and the detail class.
        intent.setClassName("com.cd.GovermentApp", WenzhengTalkDetail.class.getName());
        WenzhengTalkDetail detail = Robolectric.buildActivity(WenzhengTalkDetail.class, intent).setup().get();
        // The title is filled only once the detail has loaded, so an empty title means it is still
        // loading.
        Host.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.wenzheng_talk_detail_title).length() > 0);
        return detail;
    }

    @Test
    public void detailShowsTheInterviewItsFourPagesVideoFavoriteAndShare() {
        start();
        WenzhengTalkDetail detail = detail(9001);
        View root = detail.getWindow().getDecorView();
        assertEquals("聚焦城市更新 共建美好家园", text(root, R.id.wenzheng_talk_detail_title));
        assertEquals("2024-03-20 09:30", text(root, R.id.wenzheng_talk_detail_time));
        assertEquals("市住房城乡建设局局长 周立平", text(root, R.id.wenzheng_talk_detail_jb));
        assertTrue(text(root, R.id.wenzheng_talk_detail_jj).contains("城市更新"));

        ViewPager pager = detail.findViewById(R.id.view_pager);
        // The detail pager has four pages; page 1 is titled 在线提问 (online questions).
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("在线提问", pager.getAdapter().getPageTitle(1));
        // Waits until all four pages are instantiated, because the lists below live on those pages
        // and findViewById on the root only finds views already attached.
        Host.waitUntil(() -> pager.getChildCount() == 4);
        assertEquals(4, ((ListView) root.findViewById(R.id.wenzheng_talk_detail_wzsl_list)).getAdapter().getCount());
        assertEquals(2, ((ListView) root.findViewById(R.id.wenzheng_talk_detail_twzl_list)).getAdapter().getCount());
        ListView feedback = root.findViewById(R.id.wenzheng_talk_detail_wtfk_list);
        // The feedback list's items are plain strings; the first one is a feedback title.
        assertEquals("访谈反馈：老旧小区加装电梯补贴标准", feedback.getAdapter().getItem(0));
        GridView pictures = root.findViewById(R.id.wenzheng_talk_detail_xgtj);
        assertEquals(2, pictures.getAdapter().getCount());
        ListView articles = root.findViewById(R.id.wenzheng_talk_detail_bjzl_list);
        assertEquals(2, articles.getAdapter().getCount());
        shadowOf(articles).performItemClick(1);
        Intent article = opened(detail, ArticleDetailViewActivity.class);
        // Article rows open ArticleDetailViewActivity with plain detail_id and class_id extras;
        // row 1 is article 1002 in class 11.
        assertEquals(1002, article.getIntExtra("detail_id", 0));
        assertEquals("11", article.getStringExtra("class_id"));

        // Waits until the video's media controller is visible before the favorite and share taps.
        Host.waitUntil(() -> root.findViewById(R.id.media_controller).getVisibility() == View.VISIBLE);

        // a favorite refused (the session ran out) leaves it unfavorited: the next tap favorites
        String token = Global.getToken();
        // Swaps in a token the server never issued.
        Global.setSpString("token", "expired");
        detail.findViewById(R.id.top_right).performClick();
        Host.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the real token before the second tap.
        Global.setSpString("token", token);
        detail.findViewById(R.id.top_right).performClick();
        toast(detail, R.string.collect_successed);
        // The favorite button's selected state shows that the interview is favorited.
        assertTrue(detail.findViewById(R.id.top_right).isSelected());
        detail.findViewById(R.id.top_right_2).performClick();
        // The share button opens a dialog whose message carries a link with this interview's id
        // and class id.
        String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shared.contains("detail_id=9001&class_id=zwft"));
    }

    @Test
    public void questionFormHintsEmptyFieldsThenFailsAWrongCodeAndPostsTheRightOne() {
        start();
        WenzhengTalkDetail detail = detail(9002);
        // The form fields and the post button are found through the root view of the name field.
        View form = detail.findViewById(R.id.wenzheng_talk_detail_wtfk_feedback_name).getRootView();
        form.findViewById(R.id.post).performClick();
        // Empty form: the name is checked first, then the content.
        toast(detail, R.string.your_name);
        type(form, R.id.wenzheng_talk_detail_wtfk_feedback_name, "网友小王");
        form.findViewById(R.id.post).performClick();
        toast(detail, R.string.hint_feedback_content);
        type(form, R.id.wenzheng_talk_detail_wtfk_feedback_content, "5号线什么时候开通？");
        ImageView code = form.findViewById(R.id.verify_code_image);
        // The verify code image loads asynchronously; also wait until the server holds a code for
        // this login token.
        Host.waitUntil(() -> code.getDrawable() != null && server.verifyCode(Global.getToken()) != null);
        String first = server.verifyCode(Global.getToken());
        code.performClick();
        // Tapping the image asks for a new code, so the server's code for the token changes.
        Host.waitUntil(() -> !first.equals(server.verifyCode(Global.getToken())));

        // The question form's codes are on record under the login token.
        postWithWrongThenRightCode(detail, form, R.string.hint_verifycode, Global.getToken());
        // A successful post also clears the name field.
        assertEquals("", text(form, R.id.wenzheng_talk_detail_wtfk_feedback_name));
        // Opens interview 9002 again, which loads its question list from the server anew, and
        // expects two rows there.
        ListView questions = detail(9002).findViewById(R.id.wenzheng_talk_detail_twzl_list);
        assertEquals(2, questions.getAdapter().getCount());
    }

    @Test
    public void searchFindsByTopicOrGuestAndOpensTheDetail() {
        start();
        WenzhengTalkQueryActivity query = Robolectric.buildActivity(WenzhengTalkQueryActivity.class).setup().get();
        ListView results = query.findViewById(R.id.search_list);
        // Searching with an empty topic gives the search hint toast.
        query.findViewById(R.id.chat_query_content_search_btn).performClick();
        toast(query, R.string.hint_chat_query_search);

        type(query.getWindow().getDecorView(), R.id.chat_query_content_search, "营商环境");
        query.findViewById(R.id.chat_query_content_search_btn).performClick();
        // The topic search for 营商环境 matches one interview.
        Host.waitUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals("优化营商环境 服务企业发展", results.getAdapter().getItem(0));

        type(query.getWindow().getDecorView(), R.id.chat_query_name_search, "王立新");
        // The guest search has its own field and button; wait until row 0 shows the interview it
        // finds.
        query.findViewById(R.id.chat_query_name_search_btn).performClick();
        Host.waitUntil(() -> "畅通城市交通 方便群众出行".equals(results.getAdapter().getItem(0)));
        shadowOf(results).performItemClick(0);
        // That row opens interview 9002.
        assertEquals(9002, opened(query, WenzhengTalkDetail.class).getIntExtra(WenzhengTalkDetail.EXTRA_DETAILID, 0));
    }

    @Test
    public void topicProposalHintsEmptyFieldsThenFailsAWrongCodeAndPostsTheRightOne() {
        start();
        WenzhengTalkThemeWantedActivity wanted =
                Robolectric.buildActivity(WenzhengTalkThemeWantedActivity.class).setup().get();
        View form = wanted.getWindow().getDecorView();
        form.findViewById(R.id.post).performClick();
        // The proposal form checks the name, then the contact, then the advice text.
        toast(wanted, R.string.your_name);
        type(form, R.id.chat_theme_wanted_name, "网友小张");
        form.findViewById(R.id.post).performClick();
        toast(wanted, R.string.your_contact);
        type(form, R.id.chat_theme_wanted_contact, "13800000000");
        form.findViewById(R.id.post).performClick();
        toast(wanted, R.string.hint_chat_wanted_content);
        type(form, R.id.chat_theme_wanted_advise, "建议访谈教育局谈谈入学政策");

        // This form's codes are on record under a null token, not under the login token.
        postWithWrongThenRightCode(wanted, form, R.string.hint_verifycode, null);
        // Success clears the advice text.
        assertEquals("", text(form, R.id.chat_theme_wanted_advise));
    }
}
