/*
 * Binds a list of MenuDomain items into RecyclerView rows, each showing a name, an icon loaded
 * with Picasso and a divider. setList or addList fill the list and trigger a full redraw, and
 * onBindViewHolder then reads each item by position. Each row gets the listener last passed to
 * setOnCLickListener, with the row's position as its tag, so the listener can look the item up
 * with getItem.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.MenuDomain;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * T is unchecked: onBindViewHolder casts every element to MenuDomain, so a list of any other type
 * throws ClassCastException when a row is bound.
 */
public class WenzhengMenuAdapter<T> extends RecyclerView.Adapter<WenzhengMenuAdapter.ViewHolder> {
    private final Context mContext;
    private List<T> mList;
    private final Picasso mPicasso;

    public WenzhengMenuAdapter(Context context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<T>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_wenzheng_menu, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WenzhengMenuAdapter.ViewHolder viewHolder, int i) {
        MenuDomain item = (MenuDomain) mList.get(i);
        // The listener is attached at bind time, so one set later reaches only rows bound
        // afterwards; the Integer tag is the adapter position.
        viewHolder.rootView.setOnClickListener(mClickListener);
        viewHolder.rootView.setTag(i);
        viewHolder.textView.setText(item.getName());
        // Passes half of ViewUtil.getScreenWidth() as the width and WRAP_CONTENT as the height.
        // The halving is integer division, so 1081 gives 540.
        ViewUtil.resizeView(viewHolder.rootView, ViewUtil.getScreenWidth()/2, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no icon URL a pending load is cancelled and the default image shown, so a recycled
        // holder never shows the previous item's icon.
        if(!StringUtils.isEmpty(item.getIcon())) {
            mPicasso.load(item.getIcon()).placeholder(R.drawable.default_image).into(viewHolder.imageView);
        } else {
            mPicasso.cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.default_image);
        }
        // Only the last row hides its divider; with 4 items, position 3 does. The else branch is
        // needed because a recycled holder may come from a row that was last before.
        if(i==getItemCount()-1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ids are positions, so an item's id changes when items before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int pos) {
        return mList.get(pos);
    }

    private List getStringList(List<ArticlesDomain> child) {
        List<String> list = new ArrayList<String>();
        for(ArticlesDomain item : child) {
            list.add(item.getTitle());
        }
        return list;
    }

    /**
     * A non-null list replaces mList by reference; a null list gives an empty one.
     */
    public void setList(List<T> list) {
        if(list==null) {
            mList=new ArrayList<T>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list. After setList was given a list, that caller's list grows too,
     * since mList refers to it.
     */
    public void addList(List list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    private View.OnClickListener mClickListener;
    public void setOnCLickListener(View.OnClickListener cLickListener) {
        mClickListener = cLickListener;
    }
    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView;
        private TextView textView;
        private final ImageView divider;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = (TextView) itemView.findViewById(R.id.list_item_wenzheng_menu_text);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_wenzheng_menu_indicator);
            divider = (ImageView) itemView.findViewById(R.id.divider);
        }
    }

}
