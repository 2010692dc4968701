/*
 * Single-page guide screen that shows one drawable through ImageIndicatorView with its indicator
 * hidden. Tapping the image stores false under isFirst through Global, opens Main and finishes
 * this screen.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.View;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.GuideAdapter;
import com.cd.GovermentApp.support.core.ui.imageindicator.ImageIndicatorView;

import java.util.ArrayList;

public class GuideActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	private GuideAdapter mGuideAdapter;

	@Override
	protected void initView() {
		final ImageIndicatorView imageIndicatorView = (ImageIndicatorView) findViewById(R.id.guide);
		mGuideAdapter = new GuideAdapter(this);
		imageIndicatorView.setAdapter(mGuideAdapter);
		// Anonymous subclass with an instance initializer, holding exactly one drawable id.
		ArrayList<Integer> list = new ArrayList<Integer>() {
			{
				add(R.drawable.guide);
			}
		};
		mGuideAdapter.setList(list);
		imageIndicatorView.setIndicatorVisibility(false);
		imageIndicatorView.show();
		mGuideAdapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stored before the jump, so the flag is already written when Main starts.
				Global.setSpBoolean("isFirst", false);
				toActivity(Main.class, null);
				finishActivity();
			}
		});
	}
}
