/*
 * Runs an ImageIndicatorView over three pages under an AutoPlayManager and advances the main
 * looper's clock to check that auto play steps through the images and wraps from the last back to
 * the first. Each position the indicator reports is logged as position/count.
 */
package com.cd.GovermentApp.support.core.ui.imageindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoPlayManagerTest {

	@Test
	public void autoPlayLoopsFromLastImageBackToFirst() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageIndicatorView indicator = new ImageIndicatorView(activity, null);
		activity.setContentView(indicator);
		indicator.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(activity);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		final StringBuilder positions = new StringBuilder();
		indicator.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
			@Override
			public void onPosition(int position, int count) {
				positions.append(position).append('/').append(count).append(' ');
			}
		});
		indicator.show();

		AutoPlayManager manager = new AutoPlayManager(indicator);
		manager.setBroadcastEnable(true);
		// The idles below each advance the clock by 1000 ms, the same value passed here.
		manager.setBroadcastTimeIntevel(0, 1000);
		manager.loop();
		for (int i = 0; i < 4; i++) {
			// Each idle runs the main looper's tasks that fall due within the next second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		// Five reports: 0, 1, 2, then back to 0 and on to 1, each out of 3, so playing past the
		// last image wraps instead of stopping.
		assertEquals("0/3 1/3 2/3 0/3 1/3 ", positions.toString());
	}
}
