/*
 * Shows items as cells with a title and a Picasso-loaded image, casting each item to
 * WenzhengTalkDetailXCTJ. Cells reuse their ViewHolder through the view tag; setList swaps the
 * list and addList appends to it, and both redraw.
 */
package com.cd.GovermentApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.WenzhengTalkDetailXCTJ;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WenzhengXCTJListAdapter1<T> extends BaseAdapter {
	private final Context mContext;
	private List<T> mList;
	private final Picasso mPicasso;
    
	public WenzhengXCTJListAdapter1(Context context, Picasso picasso) {
		mContext = context;
        mList = new ArrayList<T>();
        mPicasso = picasso;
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
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			// Inflated with no parent, so layout_ attributes on the layout's root are not applied.
			view = View.inflate(mContext, R.layout.grid_item_image_text, null);
			holder.textView = (TextView) view.findViewById(R.id.textview);
			holder.imageview = (ImageView) view.findViewById(R.id.imageview);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		WenzhengTalkDetailXCTJ item = (WenzhengTalkDetailXCTJ) mList.get(i);
		holder.textView.setText(item.getTitle());
        // An empty URL cancels a pending load and shows the default image, so a reused cell never
        // keeps a stale picture.
        if(!StringUtils.isEmpty(item.getTitlepic())) {
            mPicasso.load(item.getTitlepic()).placeholder(R.drawable.default_image).into(holder.imageview);
        } else {
            mPicasso.cancelRequest(holder.imageview);
            holder.imageview.setImageResource(R.drawable.default_image);
        }
		return view;
	}	

	/**
	 * Both arguments are ignored; the call just redraws all cells.
	 */
	public void update(int finalIndex, Bitmap bitmap) {
		notifyDataSetChanged();
	}

	/**
	 * A null list is stored as given, and getCount then throws NullPointerException. A non-null
	 * list is kept by reference.
	 */
	public  void setList(List<T> list){
		mList = list;
		notifyDataSetChanged();
	}

	class ViewHolder{
		public TextView textView;
		public ImageView imageview;
	}

    /**
     * Needs a non-null current list. The appended elements are cast to WenzhengTalkDetailXCTJ only
     * when their cells are drawn.
     */
    public void addList(ArrayList dataList) {
        mList.addAll(dataList);
        notifyDataSetChanged();
    }
}
