/*
 * Binds article rows for a list: each row shows a title, read and favourite counts, a time or a
 * point marker, and pictures chosen by article type. Each recycled row view keeps its ViewHolder
 * in the view tag. Every bind first resets the image, grid and marker visibility, so a reused row
 * drops the last row's layout. Video rows show one thumbnail from the video image URL. Other rows
 * show one thumbnail for a single picture, or a nested GridView fed by a new GalleryAdapter for
 * several. The list given to setList is held by reference, and addList appends into it.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.enumerator.ArticleType;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Although the class is generic, getView casts every element to ArticlesDomain, so the list must
 * hold only that type.
 */
public class AffairListAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mList;
    private Picasso mPicasso;
    private int mThumbImageSize;
    /**
     * getView reassigns this on every call to the holder of the row being bound, so it only means
     * something inside that call.
     */
    private ViewHolder mHolder;
    private View.OnClickListener mClickListener;
    /**
     * Caps the pictures shown in the grid, and so also the most columns the grid gets.
     */
    private static final int MAX_SIZE = 3;
    /**
     * When true, rows hide the time and show the point marker instead.
     */
    private boolean mShowPoint;

    public AffairListAdapter(Context context, Picasso picasso) {
        init(context, picasso, false);
    }

    public AffairListAdapter(Context context, Picasso picasso, boolean showPoint) {
        init(context, picasso, showPoint);
    }

    private void init(Context context, Picasso picasso, boolean showPoint) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<T>();
        // getDimension gives pixels as a float, truncated here; the same value is used for both
        // sides of every single thumbnail.
        mThumbImageSize = (int) context.getResources().getDimension(
                R.dimen.thumb_image_size);
        mShowPoint = showPoint;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            mHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_item_affair, null);
            mHolder.imageView = (ImageView) view
                    .findViewById(R.id.list_item_affair_image);
            mHolder.videoLogo = (ImageView) view
                    .findViewById(R.id.list_item_affair_video_logo);

            mHolder.title = (TextView) view
                    .findViewById(R.id.list_item_affair_title);

            mHolder.readCound = (TextView) view
                    .findViewById(R.id.list_item_affair_read);
            mHolder.collectCount = (TextView) view
                    .findViewById(R.id.list_item_affair_collect);
            mHolder.time = (TextView) view.findViewById(R.id.list_item_affair_time);
            mHolder.gridView = (GridView) view.findViewById(R.id.list_item_affair_grid);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final ArticlesDomain item = (ArticlesDomain) mList.get(i);
        item.getTitle();

        mHolder.title.setText(item.getTitle());

        mHolder.readCound.setText(String.valueOf(item.getOnclick()));

        mHolder.collectCount.setText(String.valueOf(item.getFavorite()));

        // Visibility is set on every bind so a recycled row returns to the default; the
        // multi-picture branch below may hide the time again after this.
        if (mShowPoint) {
            mHolder.time.setVisibility(View.GONE);
        } else {
            mHolder.time.setVisibility(View.VISIBLE);
        }
        mHolder.time.setText(item.getNewstime());

        List<String> imageList = item.getBznewpic();

        // The image, grid and point marker are reset before the type branch, which then turns on
        // only what this row needs.
        mHolder.imageView.setVisibility(View.GONE);
        mHolder.gridView.setVisibility(View.GONE);
        view.findViewById(R.id.list_item_affair_point).setVisibility(
                mShowPoint ? View.VISIBLE : View.GONE);
        // Video rows never use the grid, even when getBznewpic has several entries.
        if (ArticleType.VIDEO.getType().equals(item.getArticle_type())) {
            mHolder.imageView.setVisibility(View.VISIBLE);

            // With an empty URL a pending load is cancelled and the default image shown, so a
            // recycled ImageView never shows the previous row's picture.
            if (!StringUtils.isEmpty(item.getTvfilesimg())) {
                mPicasso.load(item.getTvfilesimg()).resize(mThumbImageSize, mThumbImageSize).centerInside()
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image_crashed)
                        .into(mHolder.imageView);
            } else {
                mPicasso.cancelRequest(mHolder.imageView);
                mHolder.imageView.setImageResource(R.drawable.default_image);
            }

            mHolder.videoLogo.setVisibility(View.GONE);

        } else {
            mHolder.videoLogo.setVisibility(View.GONE);
            // Non-video rows read the size of getBznewpic directly, so that list must not be null
            // for them.
            if (imageList.size() == 1) {
                mHolder.imageView.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(imageList.get(0))) {
                    mPicasso.load(imageList.get(0)).resize(mThumbImageSize, mThumbImageSize).centerInside()
                            .placeholder(R.drawable.default_image).error(R.drawable.default_image_crashed)
                            .into(mHolder.imageView);
                } else {
                    mPicasso.cancelRequest(mHolder.imageView);
                    mHolder.imageView.setImageResource(R.drawable.default_image);
                }
            } else if (imageList.size() > 1) {

                // subList returns a view over the article's list, not a copy. Example: five URLs
                // give the first three, so size is 3 and the grid gets 3 columns.
                if (imageList.size() > MAX_SIZE) {
                    imageList = imageList.subList(0, MAX_SIZE);
                }
                int size = imageList.size();
                mHolder.gridView.setNumColumns(size);
                mHolder.gridView.setVisibility(View.VISIBLE);
                // A fresh GalleryAdapter per bind holds only this row's pictures.
                GalleryAdapter adapter = new GalleryAdapter(mContext, mPicasso, true);
                mHolder.gridView.setAdapter(adapter);
                adapter.setList(imageList);
                mHolder.gridView.setTag(imageList);
                ViewUtil.fixGridViewHeight(mHolder.gridView, size, 2);
                // A focusable child would take focus and clicks from the list row, so the grid is
                // made non-focusable.
                mHolder.gridView.setFocusable(false);
                // A click on any cell opens the whole article using the row's classid and id;
                // mContext must be a Base for the cast to hold.
                mHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        CommonUtils.toArticleDetailView((Base) mContext, item.getClassid(), item.getId());
                    }
                });
                // Multi-picture rows hide the time even when mShowPoint is false.
                mHolder.time.setVisibility(View.GONE);
            } else {
                mHolder.gridView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * A null list is ignored and the current list is kept; otherwise the list is kept by
     * reference, not copied.
     */
    public void setList(List<T> list) {
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the list last given to setList, so that caller's list grows too; a list that
     * cannot grow makes addAll throw.
     */
    public void addList(List list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView imageView;
        public TextView title;
        public TextView readCound;
        public TextView collectCount;
        public TextView time;
        public ImageView videoLogo;
        public GridView gridView;
    }

}
