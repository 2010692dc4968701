/*
 * Drives the app's startup and main screens under Robolectric: the splash screen, the first-run
 * guide, Main's bottom tabs and the update check. Each test builds its activities with
 * Robolectric.buildActivity and then polls with Host.waitUntil for asynchronous results, such as a
 * started intent, a tab becoming current, or a dialog or toast appearing, before it asserts. The
 * waits use peekNextStartedActivity so the intent stays queued for started(), which takes it off
 * the shadow's queue. Two tests clear the active network through the ConnectivityManager shadow to
 * reach the app's offline branches.
 */
package com.cd.GovermentApp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.Host;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.ShadowSdkSandboxActivityAuthority;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.system.Container;
import com.cd.GovermentApp.utils.DataDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class MainTest {

    /**
     * Runs before every test, so each test begins only after Host.start() has returned.
     */
    @Before
    public void server() {
        Host.start();
    }

    /**
     * Returns null when nothing was started. getNextStartedActivity removes the intent it returns,
     * so a second call on the same activity yields the next start, not the same one.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashLogsInThenShowsTheGuideOnTheFirstRunAndMainAfter() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Peeks rather than takes, so the intent is still queued when started() reads it below.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // A non-empty token shows the splash screen logged in before it moved on.
        assertFalse(Global.getToken().isEmpty());
        assertEquals(GuideActivity.class.getName(), started(splash));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImageIndicatorView pictures = guide.findViewById(R.id.guide);
        // Tapping the first guide picture opens Main and stores "isFirst" as false. The read
        // passes true as its default, so a true result would mean the flag was never written.
        pictures.getViewPager().getChildAt(0).performClick();
        assertEquals(Main.class.getName(), started(guide));
        assertFalse(Global.getSpBoolean("isFirst", true));

        // Preferences persist within the test, so with "isFirst" now false this second splash goes
        // straight to Main.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(Main.class.getName(), started(again));
    }

    @Test
    public void withoutANetworkSplashShowsItsOwnPictureAndStillGoesOn() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView picture = splash.findViewById(R.id.splash_logo);
        // getCreatedFromResId proves the drawable came from the bundled R.drawable.splash
        // resource, not from a downloaded image.
        assertEquals(R.drawable.splash, shadowOf(picture.getDrawable()).getCreatedFromResId());
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(GuideActivity.class.getName(), started(splash));
        // The token stays empty because no login happened offline. The guide still opens because
        // "isFirst" still holds its default.
        assertTrue(Global.getToken().isEmpty());
    }

    @Test
    public void withoutANetworkAFirstStartOpensTheMenuTabsWithNoStoredMenusAndAPullUpClosesAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        LinearLayout tabs = main.findViewById(R.id.main_tabs);
        // Children 1 to 5 map in order to TabPublic, TabService, TabWenzheng, TabQuery and
        // TabAnnounce. Child 0 is TabAffair, as the next test shows.
        tabs.getChildAt(1).performClick();
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabPublic);
        PullToRefreshScrollView pull = main.mActivityManager.getCurrentActivity().findViewById(R.id.pull_to_refresh);
        // The refresh that Host.pull(pull, true) starts must end without a network, or the wait
        // below would never be met.
        Host.pull(pull, true);
        Host.waitUntil(() -> !pull.isRefreshing());
        tabs.getChildAt(2).performClick();
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabService);
        tabs.getChildAt(3).performClick();
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabWenzheng);
        tabs.getChildAt(4).performClick();
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabQuery);
        tabs.getChildAt(5).performClick();
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabAnnounce);
        // After visiting every tab offline, nothing was stored in DataDao's menus.
        assertTrue(DataDao.getInstance().getMenus().isEmpty());
    }

    @Test
    public void bottomTabsShowTheirActivityAndJumpsOpenScreensOrSwitchTabs() {
        Main main = Host.startMain();
        LinearLayout tabs = main.findViewById(R.id.main_tabs);
        // Six tabs exist, and on start child 0 is selected and shows TabAffair.
        assertEquals(6, tabs.getChildCount());
        assertTrue(main.mActivityManager.getCurrentActivity() instanceof TabAffair);
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        // The switch completes asynchronously, so the test waits on the selection before checking
        // the current activity.
        Host.waitUntil(() -> tabs.getChildAt(2).isSelected());
        assertTrue(main.mActivityManager.getCurrentActivity() instanceof TabService);
        assertFalse(tabs.getChildAt(0).isSelected());

        Bundle extra = new Bundle();
        extra.putInt(ServiceDetailListView.EXTRA_POS, 1);
        // A SERVICE_LIST jump opens ServiceDetailListView as a new activity carrying the bundle. A
        // QUERY jump instead switches to tab 4 inside Main.
        main.toActivity(Container.SERVICE_LIST, extra);
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceDetailListView.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(ServiceDetailListView.EXTRA_POS, 0));

        main.toActivity(Container.QUERY, null);
        Host.waitUntil(() -> main.mActivityManager.getCurrentActivity() instanceof TabQuery);
        assertTrue(tabs.getChildAt(4).isSelected());
    }

    @Test
    public void checkUpdateOffersANewerVersionElseSaysThisIsTheNewest() throws Exception {
        Activity activity = Robolectric.buildActivity(Setting.class).setup().get();
        // The app's installed version starts below the 1.1.0 that the server offers, so a dialog
        // naming 1.1.0 appears.
        Main.checkUpdate(activity, false);
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1.0"));

        // Raising the package's versionName to 1.1.0 makes it equal to the offered version, so the
        // second check shows the newest_version toast instead of a dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.1.0";
        Main.checkUpdate(activity, true);
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.newest_version), ShadowToast.getTextOfLatestToast());
    }
}
