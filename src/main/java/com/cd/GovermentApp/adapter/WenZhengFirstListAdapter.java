/*
 * Shows rows of ArticleDomainForWenZheng, each a grid of its children bound through a new
 * WenzhengSecondListAdapter. Tapping a grid cell opens the Web container on that child's title URL
 * with its top bar flag set to false. Row views are recycled through a ViewHolder tag, and the
 * grid's height is fixed after each bind from a column and row count.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.Web;
import com.cd.GovermentApp.domain.ArticleDomainForWenZheng;
import com.cd.GovermentApp.domain.ArticlesDomain1;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.system.Container;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 问证 微博adapter
 */
public class WenZhengFirstListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final Picasso mPicasso;
    private List<T> mList;
    /**
     * Reassigned on each getView call, so it refers only to the row being bound.
     */
    private ViewHolder mHolder;
    private AdapterView.OnItemClickListener onItemClickListener;

    public WenZhengFirstListAdapter(Context context, Picasso picasso) {
        this.mContext = context;
        this.mPicasso = picasso;
        mList = new ArrayList<>();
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
            view = View.inflate(mContext, R.layout.list_item_wenzheng_weibo_list, null);
            mHolder.title = (TextView) view.findViewById(R.id.list_item_list_title);
            mHolder.gridView = (GridView) view.findViewById(R.id.list_item_grid);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // Each element must be an ArticleDomainForWenZheng, whatever T is, or the cast fails.
        final ArticleDomainForWenZheng item = (ArticleDomainForWenZheng) mList.get(i);

        mHolder.title.setText(item.getName());

        // A new grid adapter per bind keeps a recycled row from showing the previous row's
        // children.
        final WenzhengSecondListAdapter adapter = new WenzhengSecondListAdapter(mContext, mPicasso);
        mHolder.gridView.setAdapter(adapter);
        adapter.setList(item.getChild());

        mHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as an index into the row's child list.
                ArticlesDomain1 articlesDomain = item.getChild().get(i);
                Bundle extra = new Bundle();
                extra.putString("url", articlesDomain.getTitleurl());
                extra.putBoolean(Web.showTop, false);
                ((Base) mContext).toActivity(Container.WEB, extra);
            }
        });

        // The name is set above, but the title is hidden in every row, so only the grid shows.
        mHolder.title.setVisibility(View.GONE);
        // 一行4个，2行
        ViewUtil.fixGridViewHeight(mHolder.gridView, 4f, 2);
        return view;
    }

    /**
     * One title per child, in the child list's order.
     */
    private List getStringList(List<ArticlesDomain1> child) {
        List<String> list = new ArrayList<>();
        for (ArticlesDomain1 item : child) {
            list.add(item.getTitle());
        }
        return list;
    }

    /**
     * The previous list is replaced by the passed one, kept by reference; a null list gives an
     * empty one.
     */
    public void setList(List<T> mList) {
        if (mList == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = mList;
        }
        notifyDataSetChanged();
    }

    public void addList(List mList) {
        // Appends to the current list, which after setList is the caller's own object, so the
        // caller's list grows too.
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getList() {
        return mList;
    }

    public void update() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView title;
        public GridView gridView;
    }
}
