/*
 * Shows article categories as rows, each with a title over a nested ListView of child article
 * titles. Tapping a child opens its article detail. When more than one category is shown, each row
 * previews its children and its title opens SimpleListActivity with the full child list. The view
 * type string hides titles when it equals the LIST type. addList merges a further page into
 * existing categories by position and classid instead of adding rows. The context must be a Base,
 * because the click handlers cast it.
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
import com.cd.GovermentApp.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PublicListAdapter<T> extends BaseAdapter {

    private List<T> mList;
    private static final int MAX_SIZE = 3;
    private ViewHolder mHolder;
    private Context mContext;
    private View.OnClickListener mClickListener;
    private Picasso mPicasso;
    private boolean mShowPoint;
    private int mThumbImageSize;

    /**
     * Compared with ViewType.LIST to hide row titles, and forwarded to SimpleListActivity under
     * "view".
     */
    private String mViewType;
    /**
     * Forwarded under "menuId" to SimpleListActivity. It stays 0 until setMenuId is called.
     */
    private int menuId;

    public PublicListAdapter(Context context, Picasso mPicasso, String view) {
        init(context, mPicasso, view, false);
    }

    public PublicListAdapter(Context context, Picasso mPicasso, String view, boolean showPoint) {
        init(context, mPicasso, view, showPoint);
    }

    private void init(Context context, Picasso picasso, String view, boolean showPoint) {
        this.mContext = context;
        this.mPicasso = picasso;
        this.mViewType = view;
        this.mList = new ArrayList<>();
        mThumbImageSize = (int) context.getResources().getDimension(R.dimen.thumb_image_size);
        this.mShowPoint = showPoint;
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
            convertView = View.inflate(mContext, R.layout.list_item_public, null);
            mHolder.title = (TextView) convertView.findViewById(R.id.list_item_public_title);
            mHolder.listView = (ListView) convertView.findViewById(R.id.list_item_public_list);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final ArticleDomainForList item = (ArticleDomainForList) mList.get(position);

        mHolder.title.setText(item.getName());
        if (ViewType.LIST.getType().equals(mViewType)) {
            mHolder.title.setVisibility(View.GONE);
        } else {
            mHolder.title.setVisibility(View.VISIBLE);
        }

        // A fresh nested adapter is built on every bind, so a recycled row never keeps the
        // children of the category it showed before.
        final SimpleListAdapter adapter = new SimpleListAdapter(mContext);
        mHolder.listView.setAdapter(adapter);
        // Child titles in child order. A null or empty child list gives an empty list, so the
        // nested list shows nothing.
        final List strList = getStringList(item.getChild());
        mHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The nested position indexes item.getChild() directly. This lines up because
                // strList holds the children's titles in the same order.
                ArticlesDomain articlesDomain = item.getChild().get(position);
                CommonUtils.toArticleDetailView((Base) mContext, articlesDomain.getClassid(), articlesDomain.getId());
            }
        });

        // With several categories each row is a preview: five children show only the first two
        // titles, and the title becomes a link to the full list. With a single category every
        // child is listed, and the title click is cleared so a recycled row loses any earlier
        // link.
        if (getCount() > 1) {
            mHolder.listView.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
            if (strList.size() > 2) {
                adapter.setList(strList.subList(0, 2));
            } else {
                adapter.setList(strList);
            }

            mHolder.title.setBackgroundResource(R.drawable.list_item_selector);
            mHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The cast needs the child list to be an ArrayList at run time.
                    ArrayList<ArticlesDomain> mList = (ArrayList<ArticlesDomain>) item.getChild();

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("list", mList);
                    mBundle.putInt("menuId", menuId);
                    mBundle.putString("view", mViewType);
                    // This is the outer row position, captured by the final parameter, not the
                    // nested click position.
                    mBundle.putInt("pos", position);
                    mBundle.putBoolean("showTop", true);
                    ((Base) mContext).toActivity(SimpleListActivity.class, mBundle);
                }
            });
        } else {
            mHolder.listView.setVisibility(View.VISIBLE);
            adapter.setList(strList);
            mHolder.title.setOnClickListener(null);
        }

        if (getCount() == 1) {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        return convertView;
    }

    private List getStringList(List<ArticlesDomain> list) {
        List<String> strList = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (ArticlesDomain a : list) {
                strList.add(a.getTitle());
            }
        }
        return strList;
    }

    @Override public boolean areAllItemsEnabled() {
        return true;
    }

    @Override public boolean isEnabled(int position) {
        return true;
    }

    public void setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void setList(List<T> mList) {
        if (mList == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = mList;
        }
        notifyDataSetChanged();
    }

    /**
     * Merges rather than appends. The i-th existing category takes the children of the i-th loaded
     * one only when their classids match, so both lists must share one category order. For
     * example, with existing [A, B] and loaded [A2, C], where A2 has A's classid, A gains A2's
     * children and B is left as it is. Loaded entries past the existing count are ignored.
     */
    public void addList(List mList) {
        int pos = 0;
        for (ArticleDomainForList article : (List<ArticleDomainForList>) this.mList) {
            // Stops early when the loaded page has fewer categories than are shown.
            if (pos >= mList.size()) {
                break;
            }
            ArticleDomainForList toLoad = (ArticleDomainForList) mList.get(pos);
            if (article.getClassid() == toLoad.getClassid()) {
                article.getChild().addAll(toLoad.getChild());
            }
            pos++;
        }
        notifyDataSetChanged();
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    class ViewHolder {
        public TextView title;
        public ListView listView;
    }
}
