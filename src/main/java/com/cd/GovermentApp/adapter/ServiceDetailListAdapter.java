/*
 * Binds a list of ArticleDomainForList cards, each with a title and a nested ListView of its
 * children's titles, fed through a new SimpleListAdapter on every bind. getView reads the view
 * type and menu id stored by setList, so they take effect only for rows drawn after that call. How
 * many children a card shows, and where its title leads, depend on whether the whole list has one
 * row or several. Tapping a child opens that article's detail view through CommonUtils with the
 * child's class id and id.
 */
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

public class ServiceDetailListAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final Picasso mPicasso;
    private List<T> mList;
    /**
     * Shared by every getView call and overwritten each time, so it only refers to the row
     * currently being bound.
     */
    private ViewHolder mHolder;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Any value other than the LIST type, including null, keeps card titles visible in getView.
     */
    private String mViewType = ViewType.CARD.getType();
    private static final int NOTHING = 0;
    /**
     * Passed on as "menuId" when a title opens SimpleListActivity; it is 0 when the two-argument
     * setList is used.
     */
    private int mMenuId;

    public ServiceDetailListAdapter(Context context,Picasso picasso) {
        this.mContext = context;
        mPicasso=picasso;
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
            view = View.inflate(mContext, R.layout.list_item_service, null);
            mHolder.title = (TextView) view.findViewById(R.id.list_item_service_title);
            mHolder.listView = (ListView) view.findViewById(R.id.list_item_service_list);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // Each element must be an ArticleDomainForList, whatever T is, or this cast fails.
        final ArticleDomainForList item = (ArticleDomainForList) mList.get(i);
        if (ViewType.LIST.getType().equals(mViewType)) {
            mHolder.title.setVisibility(View.GONE);
        } else {
            mHolder.title.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(item.getName()))
                mHolder.title.setText(item.getTitle());
            else
                mHolder.title.setText(item.getName());
        }

        // A new adapter on every bind, so a recycled row never keeps the children of the row it
        // showed before.
        final SimpleListAdapter adapter = new SimpleListAdapter(mContext);
        mHolder.listView.setAdapter(adapter);

        final List strList = getStringList(item.getChild());
        mHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes item.getChild() directly; this matches because
                // strList is built from that list in the same order, and the two-item cut keeps
                // positions 0 and 1.
                ArticlesDomain articlesDomain = item.getChild().get(i);
                CommonUtils.toArticleDetailView((Base) mContext, articlesDomain.getClassid(), articlesDomain.getId());
            }
        });

        // With more than one row, each card shows at most two children, for example 5 children
        // show the first 2, and the title opens the full list. With a single row, every child is
        // shown and the title's click handler is removed.
        if (getCount() > 1) {
            mHolder.listView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            if (strList.size() > 2) {
                adapter.setList(strList.subList(0, 2));
            } else {
                adapter.setList(strList);
            }
            // Gives the tappable title its pressed-state background, which the single-row branch
            // does not set.
            mHolder.title.setBackgroundResource(R.drawable.list_item_selector);
            mHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CARD item opens a second service list keyed by its id; any other view
                    // value passes the children themselves to SimpleListActivity.
                    if (ViewType.CARD.getType().equals(item.getView())) {
                        Bundle extra = new Bundle();
                        extra.putSerializable("menu_id", item.getId());
                        extra.putBoolean("showTop", false);
                        ((Base) mContext).toActivity(Container.SECOND_LIST_SERVICE, extra);
                    } else {
                        // The cast needs getChild() to return an ArrayList, which gives the Bundle
                        // a Serializable value.
                        ArrayList<ArticlesDomain> articlesDomains=(ArrayList<ArticlesDomain>)item.getChild();
                        Bundle extra = new Bundle();
                        extra.putSerializable("list", articlesDomains);
                        extra.putInt("menuId", mMenuId);
                        extra.putString("view", mViewType);
                        // This is the outer row index from getView, not a child position from the
                        // nested listener.
                        extra.putInt("pos", i);
                        extra.putBoolean("showTop", true);
                        ((Base) mContext).toActivity(SimpleListActivity.class, extra);
                    }
                }
            });
        } else {
            mHolder.listView.setVisibility(View.VISIBLE);
            adapter.setList(strList);
            // Clears a title listener a recycled row may still carry from an earlier multi-row
            // list.
            mHolder.title.setOnClickListener(null);
        }

        return view;
    }

    /**
     * One title per child, in the child list's order; the child list must not be null.
     */
    private List getStringList(List<ArticlesDomain> child) {
        List<String> list = new ArrayList<>();
        for (ArticlesDomain item : child) {
            list.add(item.getTitle());
        }
        return list;
    }

    public void setList(List<T> mList,String viewType) {
        // Uses NOTHING (0) as the menu id.
        setList(mList,viewType,NOTHING);
    }

    public void setList(List<T> mList,String viewType,int menuId) {
        // A new list replaces the old one by reference; a null list gives an empty one.
        if (mList == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = mList;
        }
        mMenuId = menuId;
        mViewType = viewType;
        notifyDataSetChanged();
    }

    public void addList(List mList) {
        // Appends to the current list, which after setList is the caller's own list object, so the
        // caller sees the added items too.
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
        public ListView listView;
        public TextView title;
    }
}
