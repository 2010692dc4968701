/*
 * Checks the article detail screen, the portrait and landscape video screens, the comment list,
 * and the favorite and share actions, starting from a fresh Main before each test. Screens are
 * opened the way the app opens them: from a tapped list row or through
 * CommonUtils.toArticleDetailView. next then takes the intent recorded on Main and builds that
 * activity with the same extras. loaded waits until the title is filled, which marks the detail
 * request as done. Waits use Host.waitUntil, which advances the main looper and runs the app's
 * queued background requests, and the outcomes of those requests show up as toasts, list rows and
 * selected states.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.domain.ArticleDetailDomain;
import com.cd.GovermentApp.domain.ArticleVideoDomain;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.CommentDomain;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.utils.CommonUtils;

import io.vov.vitamio.widget.VideoView;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: article detail, the video screens, comments, favorite and share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class ArticleTest {

    private Main main;

    @Before
    public void start() {
        Host.start();
        // startMain returns only once the login token and all six menus are in place.
        main = Host.startMain();
        // and for the menu request's progress dialog to close
        Host.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The screen last started (from any activity), set up. */
    private <T extends Activity> T next(Class<T> type) {
        // The intent is taken off the queue, so a later call sees the following start; the assert
        // fails if a different screen was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the row titled title on page pageIndex of the 政务 tab and returns the detail screen it opens. */
    private ArticleDetailViewActivity fromAffairList(int pageIndex, String title) {
        ViewPager pager = main.mActivityManager.getCurrentActivity().findViewById(R.id.view_pager);
        pager.setCurrentItem(pageIndex);
        // One-element arrays let the lambda pass the found list and row back out, because captured
        // locals must be effectively final.
        ListView[] list = new ListView[1];
        int[] row = new int[1];
        Host.waitUntil(() -> {
            // The search goes through the pager's child views, so only pages whose views already
            // exist are searched; a page just made current may take several looper turns to
            // appear, which the wait allows.
            for (int c = 0; c < pager.getChildCount(); c++) {
                ListView l = pager.getChildAt(c).findViewById(R.id.affair_list);
                for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
                    if (title.equals(((ArticlesDomain) l.getAdapter().getItem(i)).getTitle())) {
                        list[0] = l;
                        row[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        shadowOf(list[0]).performItemClick(row[0]);
        return next(ArticleDetailViewActivity.class);
    }

    private ArticleDetailViewActivity detail(String classId, int id) {
        // With Main as context, this starts the detail activity with the class id and article id,
        // so next can read the intent from Main.
        CommonUtils.toArticleDetailView(main, classId, id);
        return loaded(next(ArticleDetailViewActivity.class));
    }

    private static ArticleDetailViewActivity loaded(ArticleDetailViewActivity detail) {
        TextView title = detail.findViewById(R.id.article_title);
        // A non-empty title means the detail response has arrived and filled the screen.
        Host.waitUntil(() -> title.length() > 0);
        return detail;
    }

    @Test
    public void articleFromAListShowsItsBodyOrHandsAVideoToTheVideoScreen() {
        ArticleDetailViewActivity detail = loaded(fromAffairList(0, "我市2024年十件民生实事项目全面启动"));
        assertEquals("2024-03-24 10:05", ((TextView) detail.findViewById(R.id.article_time)).getText().toString());
        assertEquals("市发展改革委", ((TextView) detail.findViewById(R.id.article_from)).getText().toString());
        WebView body = detail.findViewById(R.id.article_content);
        // The body is passed to the WebView through loadDataWithBaseURL, and the shadow keeps the
        // last data it was given.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("新建改扩建中小学12所"));
        TextView comments = detail.findViewById(R.id.article_comment_count);
        // The count reads 评论(n); tapping it opens the comments screen with the same article id and
        // class id.
        assertEquals("评论(3)", comments.getText().toString());
        comments.performClick();
        Intent toComments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), toComments.getComponent().getClassName());
        assertEquals(1002, toComments.getIntExtra("detail_id", 0));
        assertEquals("11", toComments.getStringExtra("class_id"));

        // Article 1004 is a video: its detail screen finishes itself and starts the video screen,
        // passing the loaded detail object as VIDEO_LIST.
        CommonUtils.toArticleDetailView(main, "11", 1004);
        ArticleDetailViewActivity video = Robolectric.buildActivity(ArticleDetailViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.waitUntil(() -> video.isFinishing());
        VedioActivity player = next(VedioActivity.class);
        assertEquals(1004, ((ArticleDetailDomain) player.getIntent().getSerializableExtra(VedioActivity.VIDEO_LIST))
                .getId().intValue());
        // For this video the text block shows, the related block stays hidden, and the comment
        // count is a bare number.
        assertEquals(View.VISIBLE, player.findViewById(R.id.vedio_news_text).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.vedio_relate_layout).getVisibility());
        assertEquals("1", ((TextView) player.findViewById(R.id.video_comment_count)).getText().toString());

        // An id the server does not have leaves the title empty and shows a not-found toast.
        CommonUtils.toArticleDetailView(main, "11", 99999);
        ArticleDetailViewActivity missing = Robolectric.buildActivity(ArticleDetailViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.waitUntil(() -> "内容不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((TextView) missing.findViewById(R.id.article_title)).length());
    }

    @Test
    public void favoriteFollowsTheServerForEachArticleAndShareShowsTitleAndLink() {
        ArticleDetailViewActivity first = detail("11", 1009);
        View star = first.findViewById(R.id.top_right);
        assertFalse(star.isSelected());
        // a favorite refused (the session ran out) leaves it unfavorited: the next tap favorites
        String token = Global.getToken();
        // The original token is kept so it can be restored after the refused tap.
        Global.setSpString("token", "expired");
        star.performClick();
        Host.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Global.setSpString("token", token);
        star.performClick();
        // isSelected turns true only once the server's reply to the favorite request has been
        // handled.
        Host.waitUntil(star::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A freshly opened screen for the same article shows the favorite as selected, so the
        // state comes from the server, not from the earlier screen.
        assertTrue(detail("11", 1009).findViewById(R.id.top_right).isSelected());

        // a second article's favorite goes to its own URL, not the first one's
        View other = detail("11", 1002).findViewById(R.id.top_right);
        assertFalse(other.isSelected());
        other.performClick();
        Host.waitUntil(other::isSelected);
        ArticleDetailViewActivity again = detail("11", 1002);
        View star2 = again.findViewById(R.id.top_right);
        assertTrue(star2.isSelected());
        // A tap on a selected star removes the favorite.
        star2.performClick();
        Host.waitUntil(() -> !star2.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(detail("11", 1002).findViewById(R.id.top_right).isSelected());
        assertTrue(detail("11", 1009).findViewById(R.id.top_right).isSelected());

        // again still shows article 1002, so the share link names detail_id 1002 and class_id 11.
        again.findViewById(R.id.top_right_2).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(share).getMessage().toString();
        assertTrue(message.contains("我市2024年十件民生实事项目全面启动"));
        assertTrue(message.contains("detail_id=1002&class_id=11"));
    }

    @Test
    public void videoPlaysZoomsAndResumesTakesCommentsAndOpensARelatedVideo() {
        // Page 2's video row opens the detail screen, which hands off to the video screen and then
        // finishes.
        ArticleDetailViewActivity detail = fromAffairList(2, "视频：西城区老旧小区改造回访");
        Host.waitUntil(detail::isFinishing);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VedioActivity.class.getName(), intent.getComponent().getClassName());
        // first in the related list: a video the server has since removed
        ArticleVideoDomain gone = new ArticleVideoDomain();
        gone.setId(99999);
        gone.setClassid("13");
        ((ArticleDetailDomain) intent.getSerializableExtra(VedioActivity.VIDEO_LIST)).getMore_video().add(0, gone);
        ActivityController<VedioActivity> controller = Robolectric.buildActivity(VedioActivity.class, intent).setup();
        VedioActivity video = controller.get();
        assertEquals("视频：西城区老旧小区改造回访", ((TextView) video.findViewById(R.id.video_title)).getText().toString());
        assertEquals("2024-03-13 10:00", ((TextView) video.findViewById(R.id.video_date)).getText().toString());
        assertEquals("西城区融媒体中心", ((TextView) video.findViewById(R.id.video_from)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.vedio_relate_layout).getVisibility());
        ListView related = video.findViewById(R.id.video_list);
        // There are five related rows, including the added one.
        assertEquals(5, related.getAdapter().getCount());

        // play, then zoom: the landscape screen gets the position and hands back its own
        VideoView player = video.findViewById(R.id.buffer);
        video.findViewById(R.id.play).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.thumb_image).getVisibility());
        // Idling 3 s advances the playback clock, so the position passed on zoom is at least 3000
        // ms.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        video.findViewById(R.id.video_zoom).performClick();
        // Zoom starts the landscape screen for a result and passes the current position as the
        // long extra pos.
        Intent zoom = shadowOf(video).getNextStartedActivityForResult().intent;
        assertTrue(zoom.getLongExtra("pos", 0) >= 3000);
        // Pausing the portrait screen matches leaving it while the landscape one is on top.
        controller.pause();
        VedioActivityLandScape land = Robolectric.buildActivity(VedioActivityLandScape.class, zoom).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        land.findViewById(R.id.top_back).performClick();
        long back = shadowOf(land).getResultIntent().getLongExtra("pos", 0);
        // After 2 s more in landscape, back returns a position at least 2000 ms past the one
        // handed in; for example, 3000 in gives at least 5000 back.
        assertTrue(back >= zoom.getLongExtra("pos", 0) + 2000);
        // The landscape result is delivered to the portrait screen before it resumes, so playback
        // restarts from the returned position.
        shadowOf(video).receiveResult(zoom, Activity.RESULT_OK, shadowOf(land).getResultIntent());
        controller.resume();
        Host.waitUntil(player::isPlaying);
        assertTrue(player.getCurrentPosition() >= back);

        EditText input = video.findViewById(R.id.video_input);
        input.setText("视频很清楚");
        // IME_ACTION_SEND sends the comment as the keyboard's send key would, and a successful
        // send clears the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, input.length());
        video.findViewById(R.id.video_comment_btn).performClick();
        CommentActivity comments = next(CommentActivity.class);
        ListView list = comments.findViewById(R.id.new_comment_list);
        // This video's comment list holds only the comment just sent.
        Host.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("视频很清楚", ((CommentDomain) list.getAdapter().getItem(0)).getSaytext());

        video.findViewById(R.id.top_right).performClick();
        Host.waitUntil(() -> video.findViewById(R.id.top_right).isSelected());
        video.findViewById(R.id.top_right_2).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("detail_id=1203&class_id=13"));

        // a related video that fails to open leaves this one playing
        shadowOf(related).performItemClick(0);
        Host.waitUntil(() -> "内容不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(player.isPlaying());

        // The item is read before the click so its title can be compared with the reopened
        // screen's title.
        ArticleVideoDomain tapped = (ArticleVideoDomain) related.getAdapter().getItem(1);
        shadowOf(related).performItemClick(1);
        // A related video that opens finishes this screen and starts a new video screen for it.
        Host.waitUntil(video::isFinishing);
        VedioActivity reopened = next(VedioActivity.class);
        assertEquals(tapped.getTitle(), ((TextView) reopened.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void commentsPageReloadAndTakeANewComment() {
        // Article 1101 has 11 comments: 10 load first, one more arrives on the next pull, and a
        // further pull finds no more.
        ArticleDetailViewActivity detail = detail("12", 1101);
        TextView count = detail.findViewById(R.id.article_comment_count);
        assertEquals("评论(11)", count.getText().toString());
        count.performClick();
        CommentActivity comments = next(CommentActivity.class);
        ListView list = comments.findViewById(R.id.new_comment_list);
        Host.waitUntil(() -> list.getAdapter().getCount() == 10);

        PullToRefreshScrollView pull = comments.findViewById(R.id.pull_to_refresh);
        Host.pull(pull, true);
        Host.waitUntil(() -> list.getAdapter().getCount() == 11);
        // Resetting means the wait below needs a new toast rather than an earlier one.
        ShadowToast.reset();
        Host.pull(pull, true);
        Host.waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getCount());
        pull.setRefreshing();
        // A refresh goes back to the first page of 10.
        Host.waitUntil(() -> list.getAdapter().getCount() == 10);

        ShadowToast.reset();
        comments.findViewById(R.id.send).performClick();
        // The empty-input check runs at once, so the prompt can be asserted without waiting.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // the newest comment's user has an avatar; the comment sent from here has none
        Supplier<Integer> firstAvatar = () -> shadowOf(((ImageView) list.getChildAt(0)
                .findViewById(R.id.list_item_comment_image)).getDrawable()).getCreatedFromResId();
        // Waiting until the first row shows a loaded avatar makes the final check prove that the
        // new row replaced it.
        Host.waitUntil(() -> list.getChildCount() > 0 && firstAvatar.get() != R.drawable.default_image);
        EditText input = comments.findViewById(R.id.article_input);
        input.setText("希望地铁加开夜班车");
        comments.findViewById(R.id.send).performClick();
        Host.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())
                && "希望地铁加开夜班车".equals(((CommentDomain) list.getAdapter().getItem(0)).getSaytext()));
        // The new comment is on top and the count stays at 10, so the list holds the first page
        // again rather than 11 rows.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(0, input.length());
        Host.waitUntil(() -> ((TextView) list.getChildAt(0).findViewById(R.id.list_item_comment_content))
                .getText().toString().equals("希望地铁加开夜班车"));
        assertEquals(R.drawable.default_image, (int) firstAvatar.get());
    }
}
