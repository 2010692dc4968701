package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.SimpleListActivity;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.system.Container;
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QueryDetailListAdapter<T> extends BaseAdapter {

    private List<T> mList;
    private ViewHolder mHolder;
    /**
     * Starts as CARD, so titles show until setList supplies another type.
     */
    private String mViewType = ViewType.CARD.getType();
    private final Context mContext;
    private final Picasso mPicasso;
    private int mMenuId;
    private AdapterView.OnItemClickListener onItemClickListener;

    public QueryDetailListAdapter(Context context, Picasso mPicasso) {
        this.mContext = context;
        this.mPicasso = mPicasso;
        this.mList = new ArrayList<>();
    }

    @Override public int getCount() {
        return mList.size();
    }

    @Override public Object getItem(int position) {
        return mList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_service, null);
            mHolder.title = (TextView) convertView.findViewById(R.id.list_item_service_title);
            mHolder.listView = (ListView) convertView.findViewById(R.id.list_item_service_list);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final ArticleDomainForList item = (ArticleDomainForList) mList.get(position);

        if (ViewType.LIST.getType().equals(mViewType)) {
            mHolder.title.setVisibility(View.GONE);
        } else {
            mHolder.title.setVisibility(View.VISIBLE);
            // An item with an empty name falls back to its title as the row heading.
            if (StringUtils.isEmpty(item.getName())) {
                mHolder.title.setText(item.getTitle());
            } else {
                mHolder.title.setText(item.getName());
            }
        }

        // A fresh nested adapter is built on every bind, so a recycled row never shows another
        // category's children.
        final SimpleListAdapter adapter = new SimpleListAdapter(mContext);
        mHolder.listView.setAdapter(adapter);
        final List strList = getStringList(item.getChild());
        mHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The nested position indexes item.getChild() directly, matching the order of
                // strList.
                ArticlesDomain articlesDomain = item.getChild().get(position);
                CommonUtils.toArticleDetailView((Base) mContext, articlesDomain.getClassid(), articlesDomain.getId());
            }
        });

        // Same preview rule as the single-row case inverted: with several rows, six children show
        // two titles and the divider is visible. With one row all children are listed and the
        // title click is cleared.
        if (getCount() > 1) {
            mHolder.listView.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            if (strList.size() > 2) {
                adapter.setList(strList.subList(0, 2));
            } else {
                adapter.setList(strList);
            }

            mHolder.title.setBackgroundResource(R.drawable.list_item_selector);
            mHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The item's own view type picks the target, not the adapter's. A CARD item
                    // opens the second-level service list by its id without the top bar. Anything
                    // else opens SimpleListActivity with the children.
                    if (ViewType.CARD.getType().equals(item.getView())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("menu_id", item.getId());
                        bundle.putBoolean("showTop", false);
                        ((Base) mContext).toActivity(Container.SECOND_LIST_SERVICE, bundle);
                    } else {
                        // The cast needs the child list to be an ArrayList at run time.
                        ArrayList<ArticlesDomain> mList = (ArrayList<ArticlesDomain>) item.getChild();

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("list", mList);
                        mBundle.putInt("menuId", mMenuId);
                        mBundle.putString("view", mViewType);
                        mBundle.putInt("pos", position);
                        mBundle.putBoolean("showTop", true);
                        ((Base) mContext).toActivity(SimpleListActivity.class, mBundle);
                    }
                }
            });
        } else {
            mHolder.listView.setVisibility(View.VISIBLE);
            adapter.setList(strList);
            mHolder.title.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Titles in child order, which the nested click handler relies on to index item.getChild().
     */
    private List getStringList(List<ArticlesDomain> list) {
        List<String> strList = new ArrayList<>();
        for (ArticlesDomain a : list) {
            strList.add(a.getTitle());
        }
        return strList;
    }

    /**
     * The list (an empty one for null), view type and menu id replace the current ones on every
     * call.
     */
    public void setList(List<T> mList, String viewType, int menuId) {
        if (mList == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = mList;
        }
        this.mMenuId = menuId;
        this.mViewType = viewType;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list. After setList this is the caller's list, so the caller sees the
     * additions.
     */
    public void addList(List mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView title;
        public ListView listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
