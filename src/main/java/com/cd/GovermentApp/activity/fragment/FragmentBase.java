package com.cd.GovermentApp.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.squareup.picasso.Picasso;

/**
 * Base for the app's fragments. Subclasses set mRootView in onCreateView, and every helper here
 * reads mRootView, so none may be called before it is set.
 */
public class FragmentBase extends Fragment {

	protected View mRootView;
	private FragmentActivity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is cached here; getBase falls back to getActivity if this ran before
		// attach.
		mActivity = getActivity();
		// 子类复用的根视图仍挂在上次的容器里，先取下来
		if (mRootView != null && mRootView.getParent() != null)
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	protected Base getBase(){
		if(mActivity == null){
			mActivity = getActivity();
		}
		// The host activity is assumed to be a Base; any other host throws ClassCastException.
		return (Base) mActivity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	protected void setTopTitle(String title) {
		((TextView)mRootView.findViewById(R.id.top_title)).setText(title);
	}

	protected void setTopTitle(int resId){
		setTopTitle(getActivity().getString(resId));
	}
	
	protected void setTopRightText(int resId){
		((TextView) mRootView.findViewById(R.id.top_right_text)).setText(resId);
	}
	
	protected void setTopRightTextListener(View.OnClickListener onClickListener){
		mRootView.findViewById(R.id.top_right_text_layout).setOnClickListener(onClickListener);
	}
	
	protected void setTopRight(View.OnClickListener onClick){
		mRootView.findViewById(R.id.top_right).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.top_right).setOnClickListener(onClick);
	}
	
	protected void setTopRightRes(int resId){
		((ImageView)mRootView.findViewById(R.id.top_right)).setImageResource(resId);
	}
	
	protected void setBackVisibility(boolean v){
		// The icon and its touch area are shown or hidden together, so no invisible tappable area
		// is left behind.
		mRootView.findViewById(R.id.top_back_img).setVisibility(v ? View.VISIBLE : View.GONE);
		mRootView.findViewById(R.id.top_back).setVisibility(v ? View.VISIBLE : View.GONE);
	}
	
	protected void setTopBackRes(int resId){
		((ImageView) mRootView.findViewById(R.id.top_back_img)).setImageResource(resId);
	}
	
	protected void setTopBack(View.OnClickListener onClick){
		mRootView.findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.top_back_img).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.top_back).setOnClickListener(onClick);
	}
	
	/**
	 * Lookups are scoped to this fragment's root view, not to the activity.
	 */
	protected View findViewById(int id){
		return mRootView.findViewById(id);
	}
	
	protected void toActivity(Class cls, Bundle extra){
		getBase().toActivity(cls, extra);
	}
	
	protected Picasso getPicasso(){
		return getBase().getPicasso();
	}
}
