/*
 * Shows remote banner images, loading each page's URL through the supplied Picasso instance into a
 * newly created ImageView. setList replaces the URL list, and a null list empties it. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt after a change.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图；每页一张网络图片，点击时图片的 tag 为其位置。
 */
public class ImageAdAdapter extends PagerAdapter {

    private final Context mContext;
    private final Picasso mPicasso;
    private final List<String> mList;
    private View.OnClickListener mClickListener;

    public ImageAdAdapter(Context context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<String>();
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
        // 每次新建 ImageView：循环 ViewPager 可能同时为同一位置建两页
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The page position is all the click listener receives to tell pages apart.
        imageView.setTag(position);
        String url = mList.get(position);
        if (!StringUtils.isEmpty(url)) {
            // The placeholder shows while loading, and the crashed image replaces it if the load
            // fails.
            mPicasso.load(url).placeholder(R.drawable.default_image_big)
                    .error(R.drawable.default_image_crashed).into(imageView);
        } else {
            // An empty URL skips Picasso and shows the placeholder directly, so the page is not
            // left blank.
            imageView.setImageResource(R.drawable.default_image_big);
        }
        // 监听器可在 setList 之后才设置，点击时再取
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem created and added for this page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // refresh all pages when data set changed
        return POSITION_NONE;
    }

    public void setList(List<String> list) {
        mList.clear();
        // A null list leaves the adapter empty, so the pager shows no pages.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
