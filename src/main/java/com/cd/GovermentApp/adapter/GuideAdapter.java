/*
 * Shows one local drawable per page from a list the adapter owns. Pages are built fresh in
 * instantiateItem and removed in destroyItem. Because getItemPosition always answers
 * POSITION_NONE, calling setList and then notifyDataSetChanged makes the pager rebuild every page
 * from the new ids.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页；每页一张本地图片（drawable 资源 id），点击交给 setClickListener 设置的监听器。
 */
public class GuideAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<Integer> mList;
    private View.OnClickListener mClickListener;

    public GuideAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mList.get(position));
        // The position tag is how the shared click listener tells which page was tapped.
        imageView.setTag(position);
        // 监听器可在 setList 之后才设置，点击时再取
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
        // The pager does not attach pages itself, so the view must be added to the container here
        // before it is returned.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setList(List<Integer> list) {
        // The ids are copied, so later changes to the caller's list do not reach the pager.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
