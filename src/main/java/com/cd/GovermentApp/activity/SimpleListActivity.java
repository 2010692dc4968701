/*
 * Lists article titles from the list extra and opens an article's detail when its row is tapped.
 * When a menuId extra is given, pulling up fetches the next page. addPage advances
 * GetArticlesEntry, and loadData requests that menu in the view type from the extras. loadData
 * then takes the child articles of the response entry at index pos and appends them to both
 * mListData and the adapter. The two must stay aligned, because a row's position picks the article
 * from mListData. Without a menuId, pull-to-refresh is disabled and only the passed list is shown.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.SimpleListAdapter;
import com.cd.GovermentApp.domain.ArticleDomainForList;
import com.cd.GovermentApp.domain.ArticlesDomain;
import com.cd.GovermentApp.entry.GetArticlesEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表显示activity
 *
 */
public class SimpleListActivity extends Base {
    /**
     * Index of the response entry whose children are appended. It comes from the pos extra.
     */
    private int mPos = 0;
    /**
     * 0 means no menu, which turns off pull-to-refresh in initView.
     */
    private int mMenuId=0;

    /**
     * 是否显示头部布局
     */
    public static final String SHOW_TOP_VIEW = "showTop";

    private PullToRefreshScrollView mPullToRefreshView;
    /**
     * Source list for row clicks. Its order must match the adapter's rows.
     */
    private List<ArticlesDomain> mListData = null;
    private GetArticlesEntry getArticlesEntry;
    private SimpleListAdapter simpleListAdapter;
    private String mViewType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // initGlobal must come first, because initView reads mMenuId to choose the refresh mode.
        initGlobal();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        boolean showTop = getIntent().getBooleanExtra(SHOW_TOP_VIEW, false);
        findViewById(R.id.top_view).setVisibility(showTop ? View.VISIBLE : View.GONE);
        if (showTop) {
            setTopBackText(getIntent().getIntExtra("title", R.string.back));
            findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
            setTopBack(mClickListener);
        } else {
            // handleKitKat is cleared only when the header is hidden.
            handleKitKat = false;
        }


        mPullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);
        // Only the pull-up gesture does anything; the pull-down handler is empty.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                addData();
            }
        });
        if (mMenuId == 0) {
            mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The list extra must be supplied, since toStrList iterates over it directly.
        mListData = (List<ArticlesDomain>) getIntent().getSerializableExtra("list");
        ListView listView = (ListView) findViewById(R.id.listview);
        simpleListAdapter = new SimpleListAdapter(this);
        listView.setAdapter(simpleListAdapter);

        // Titles are copied into a separate list in the same order as mListData.
        List strList = new ArrayList<String>();
        toStrList(strList, mListData);
        simpleListAdapter.setList(strList);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ArticlesDomain articlesDomain = mListData.get(i);
                CommonUtils.toArticleDetailView(SimpleListActivity.this, articlesDomain.getClassid(), articlesDomain.getId());
            }
        });
    }


    /**
     * init var.
     */
    @Override
    protected void initGlobal() {
        super.initGlobal();
        mMenuId = getIntent().getIntExtra("menuId", 0);
        mViewType = getIntent().getStringExtra("view");
        mPos = getIntent().getIntExtra("pos", 0);

        if (getArticlesEntry == null) {
            getArticlesEntry = new GetArticlesEntry();

        }
    }

    private void addData() {
        // Pulls are ignored while the entry reports busy, so the page number stays unchanged.
        if (!getArticlesEntry.isBusy()) {
            getArticlesEntry.addPage();
            loadData(true);
        }
    }


    private void loadData(final boolean addList) {
        getArticlesEntry.setList_id(mMenuId);
        getArticlesEntry.setView(mViewType);

        netAccess(Method.articles, getArticlesEntry.toBasicNameValuePair(), true, ArticleDomainForList.class, new Callback() {
            @Override
            public void call(Object[] values) {
                Result result = (Result) values[0];
                if (result.isDataSuccess()) {
                    List<ArticleDomainForList> publicArticleDomain = (List<ArticleDomainForList>) result.getData();
                    if (publicArticleDomain.size() > 0) {
                        // Uses the entry at mPos. For example, with pos 1 the children of the
                        // second returned entry are appended.
                        ArticleDomainForList articleDomainForList = publicArticleDomain.get(mPos);
                        List<ArticlesDomain> listData = articleDomainForList.getChild();
                        // An entry with no children is reported as no more content, and nothing is
                        // appended.
                        if (listData.size() == 0) {
                            showToast(R.string.have_no_more);

                        } else {
                            List strList = new ArrayList<String>();
                            toStrList(strList, listData);
                            // Articles and titles are appended in the same order, which keeps
                            // click positions aligned.
                            mListData.addAll(listData);
                            simpleListAdapter.addList(strList);
                        }
                    } else {
                        showToast(R.string.get_articles_failed);
                    }
                } else {
                    // A successful reply without data counts as no more content only while paging.
                    // Otherwise it counts as a load failure.
                    if (result.isSuccess() && addList) {
                        showToast(R.string.have_no_more);
                    } else {
                        showToast(R.string.get_articles_failed);
                    }
                }
                hideProgressDialog();
                // The pull animation ends and busy is cleared on every outcome, so the next pull
                // is accepted.
                mPullToRefreshView.onRefreshComplete();
                getArticlesEntry.setBusy(false);
            }
        });
    }


    private void toStrList(List strList, List<ArticlesDomain> list) {

        for (ArticlesDomain childItem : list) {
            strList.add(childItem.getTitle());
        }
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
}
