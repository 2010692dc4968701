/*
 * Shows the articles of one menu, chosen by the menu_id extra, as a card-style list. onCreate runs
 * initGlobal, initView and loadData in that order, because loadData needs both mMenuId and the
 * adapter. loadData resets the reusable GetArticlesEntry and requests the list once. It then hands
 * the rows, the view type and the menu ID to ServiceDetailListAdapter.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.ServiceDetailListAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.enumerator.ViewType;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;

import java.util.List;

/**
 * 二级列表显示activity
 *
 */
public class SecondListActivity extends Base {

    /**是否显示头部
     */
    public static final String SHOW_TOP_VIEW = "showTop";

    private ListView mListView;
    private ServiceDetailListAdapter mListAdapter;

    private GetArticlesEntry getArticlesEntry;

    public static final String EXTRA_MENU_ID = "menu_id";


    /**
     * Menu whose articles are listed. It is 0 when the extra is missing, and 0 is still sent as
     * the list ID.
     */
    private int mMenuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_list);
        initGlobal();
        initView();
        loadData();
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();

        mMenuId = getIntent().getIntExtra(EXTRA_MENU_ID, 0);
    }

    @Override
    protected void initView() {
        super.initView();

        // The back text and title image in the header are shown only when the caller sets showTop
        // to true.
        boolean showTop = getIntent().getBooleanExtra(SHOW_TOP_VIEW, false);

        if (showTop){
            setTopBackText(getIntent().getIntExtra("title", R.string.back));
            findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
        }

        handleKitKat = false;
        mListView = (ListView) findViewById(R.id.listview);
        mListAdapter = new ServiceDetailListAdapter(this,getPicasso());
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Passes the rows together with the view type they were requested with and the menu ID.
     */
    private void updateListView(List list,String viewType) {
        mListAdapter.setList(list,viewType,mMenuId);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
            }
        }
    };

    public void loadData() {

        showProgressDialog(R.string.loading, true, null);
        // The entry is created on first use and then reused. clear() is called before the new view
        // and list ID are set, so the request starts from a reset entry.
        if (getArticlesEntry == null) {
            getArticlesEntry = new GetArticlesEntry();
        }

        getArticlesEntry.clear();
        final String viewType = ViewType.CARD.getType();
        getArticlesEntry.setView(viewType);
        getArticlesEntry.setList_id(mMenuId);

        netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(),true, ArticleDomainForList.class, new Callback() {
            @Override
            public void call(Object[] values) {
                Result result = (Result) values[0];

                if (result.isDataSuccess()) {
                    List list = (List) result.getData();

                    // A successful but empty list only shows a no-content toast and leaves the
                    // adapter unchanged.
                    if (list.size() > 0) {
                        updateListView(list,viewType);
                    } else {
                        showToast(R.string.have_no_content);
                    }
                } else {
                    // A reply that succeeded but had no usable data is reported as no more
                    // content. Any other failure is reported as a load error.
                    if (result.isSuccess()) {
                        showToast(R.string.have_no_more);
                    } else {
                        showToast(R.string.get_articles_failed);
                    }
                }

                // The dialog and the busy flag are reset on every outcome.
                hideProgressDialog();
                getArticlesEntry.setBusy(false);
            }
        });
    }
}
