/*
 * Drives the app from its launcher activity to Main under Robolectric and reports what Main
 * displays. Host.start comes first, and then each step builds the next activity from the intent
 * that the previous one recorded. Host.waitUntil advances the main looper and runs the app's
 * queued background work until the awaited condition holds. Two private helpers walk a view tree
 * depth-first: find returns the first view with a given id, and texts collects TextView strings in
 * child order. The results go to standard output and to a PNG file.
 */
package com.cd.GovermentApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.GovermentApp.activity.GuideActivity;
import com.cd.GovermentApp.activity.Main;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the app in its host, Robolectric,
 * as a phone does — the manifest's launcher activity, with the stand-in API server running,
 * through the splash (and the guide on a first start) to Main — then prints what Main shows and
 * saves a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This must run before any activity is built, because it routes the app's AsyncTasks into
        // Host's queue, which waitUntil later drains.
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the run follows whichever activity the
        // manifest marks as launcher rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("启动: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the splash has begun its
        // work before the wait.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The successor is not started during setup, so the looper is advanced until an intent is
        // recorded; peek leaves it queued for the get on the next line.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            System.out.println("首次启动: 引导页, 点击图片");
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ((ImageIndicatorView) guide.findViewById(R.id.guide)).getViewPager().getChildAt(0).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        // next is either the splash's intent or the guide's, so Main receives whatever extras that
        // screen put in.
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        View content = main.findViewById(R.id.main_content);
        // The article rows come from a background request, so nothing is printed until at least
        // one title TextView exists under the content view.
        Host.waitUntil(() -> !texts(content, R.id.list_item_affair_title).isEmpty());

        // View.NO_ID makes texts take every TextView, so all bottom tab labels print in layout
        // order.
        System.out.println("底部标签: " + texts(main.findViewById(R.id.main_tabs), View.NO_ID));
        // find searches the whole content subtree for the tab strip; the strip's first child is
        // the container holding one view per column tab.
        LinearLayout strip = (LinearLayout) ((PagerSlidingTabStrip) find(content, R.id.tabs)).getChildAt(0);
        System.out.println("政务栏目: " + texts(strip, View.NO_ID));
        System.out.println("文章: " + texts(content, R.id.list_item_affair_title));

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the qualifiers' 360 by 640 dp at
        // xhdpi (2 px per dp), the screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what makes draw put real pixels into the
        // bitmap.
        screen.draw(new Canvas(bitmap));
        // This is a relative path, so the file is written under the working directory's target
        // folder, and that folder must already exist for the stream to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: " + png.getAbsolutePath());
    }

    /** The view with this id under view, looking into embedded windows too. */
    private static View find(View view, int id) {
        // The view itself is checked before its children, so a match higher up wins over a deeper
        // one.
        if (view.getId() == id) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view;
        // children are tried in index order and the first hit returns.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the TextViews under view with this id (any id: View.NO_ID), in order. */
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        // Subclasses of TextView, such as buttons, count too.
        if (view instanceof TextView && (id == View.NO_ID || view.getId() == id)) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The recursion adds a parent's own text before its children's texts, so the list
                // follows child index order through the whole tree.
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
