/*
 * Shows image URLs as square cells whose side is a share of the screen width: the whole width for
 * one image, half for two, and a third for three or more. The constructor fixes that width once
 * from the screen width minus a margin. getView sizes each cell's ImageView before Picasso loads
 * the URL into it. Items must be Strings, and the list given to setList is kept by reference.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mList;
    private final Picasso mPicasso;
    private final int mImageWidth;
    private ViewHolder mHolder;
    private View.OnClickListener mClickListener;
    private final int mListItemImageSize;
    /**
     * Screen width less the margin_20 dimension, read once at construction, so later changes in
     * width are not picked up.
     */
    private int mScrWidth;

    public GalleryAdapter(Context context, Picasso picasso) {
        this(context, picasso, false);
    }

    public GalleryAdapter(Context context, Picasso picasso, boolean needMargin) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<T>();
        // Target decode size for every picture, independent of the cell size that getView
        // computes.
        mImageWidth = (int)mContext.getResources().getDimension(R.dimen.gallery_grid_img_size);
        mListItemImageSize = (int)mContext.getResources().getDimension(R.dimen.list_item_image_size);

        mScrWidth = ViewUtil.getScreenWidth();
        mScrWidth = (int) (mScrWidth - context.getResources().getDimension(R.dimen.margin_20));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            mHolder = new ViewHolder();

            view = View.inflate(mContext, R.layout.grid_item_image, null);
            mHolder.image = (ImageView) view.findViewById(R.id.imageView);
            // Cells crop their picture to fill the square, while the decoded bitmap is only shrunk
            // to fit inside mImageWidth.
            mHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final String item = (String) mList.get(position);
        ViewGroup.LayoutParams params = mHolder.image.getLayoutParams();
        // Example: with 1040 px left after the margin, one item gives 1040, two give 520, and
        // three or more give 346, because integer division drops the remainder.
        int width = mScrWidth / 3;
        if(getCount() == 1){
            width = mScrWidth;
        }else if(getCount() == 2){
            width = mScrWidth / 2;
        }else if(getCount() > 2){
            width = mScrWidth / 3;
        }
        // New params are made only if the image has none; otherwise the existing object is changed
        // in place, and setLayoutParams then applies it.
        if(params == null){
            params = new ViewGroup.LayoutParams(width, width);
        }else {
            params.width = width;
        }
        params.height = width;
        mHolder.image.setLayoutParams(params);
        // An empty URL starts no load and leaves the cell's current drawable as it is.
        if (!StringUtils.isEmpty(item)) {
            mPicasso.load(item).resize(mImageWidth, mImageWidth).centerInside()
                    .placeholder(R.drawable.default_image).error(R.drawable.default_image_crashed)
                    .into(mHolder.image);
        }

        return view;
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        this.mClickListener = clickListener;
    }


    /**
     * Same rules as the list adapters: the list is kept by reference, and a null list gives an
     * empty one.
     */
    public void setList(List<T> list) {
        if (list == null) {
            mList = new ArrayList<T>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView image;
    }

}
