/*
 * Builds a three-page ViewPager with titled pages, binds a PagerSlidingTabStrip to it and checks
 * that tapping the third tab moves the pager to page 2 and reports that to the listener set on the
 * strip. The Application config runs the test with the plain Android Application rather than the
 * app's own.
 */
package com.cd.GovermentApp.support.core.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest {

	@Test
	public void tappingTabSelectsItsPage() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] titles = { "要闻", "通知", "政策" };
		ViewPager pager = new ViewPager(activity);
		// The pages are bare TextViews; getPageTitle supplies the labels the strip shows.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.length;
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

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(strip);
		root.addView(pager);
		// Putting the strip and the pager in the activity's content view attaches them before the
		// strip is bound.
		activity.setContentView(root);
		// Binding reads the adapter's titles to make one tab per page.
		strip.setViewPager(pager);
		final int[] selected = { -1 };
		// The listener goes on the strip rather than on the pager, and the strip passes page
		// selections on to it.
		strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The strip's first child holds the tabs in page order, so child 2 is the third tab, 政策.
		TextView tab = (TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(2);
		assertEquals("政策", tab.getText().toString());
		tab.performClick();
		// A tab tap selects its page directly, with no swipe.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, selected[0]);
	}
}
