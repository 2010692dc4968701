/*
 * Lets the user search talk topics either by theme text or by poster, lists the titles of the
 * matches, and opens the detail screen for a tapped row. A button click calls search, which
 * validates the chosen field with check, sends the keyword and a type code through netAccess, and
 * on success hands the returned talks to updateTalkView. updateTalkView keeps the full talk
 * objects in mSearchResult and gives the adapter only their titles, so the row click handler can
 * map a list position back to the talk that row shows.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.SimpleListAdapter;
import com.cd.GovermentApp.domain.ArticleDomainTalk;
import com.cd.GovermentApp.entry.SearchTalkEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.PhoneUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政话题查询
 * Talk 话题
 */
public class WenzhengTalkQueryActivity extends Base {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_query);
        initView();
    }

    private EditText mContentSearchInput;
    private EditText mNameSearchInput;

    SimpleListAdapter mAdapter;

    @Override
    protected void initView() {
        super.initView();
        setTopBack(mClickListener);
        findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
        setTopBackText(R.string.back);

        mContentSearchInput = (EditText) findViewById(R.id.chat_query_content_search);
        mNameSearchInput = (EditText) findViewById(R.id.chat_query_name_search);

        findViewById(R.id.chat_query_content_search_btn).setOnClickListener(mClickListener);
        findViewById(R.id.chat_query_name_search_btn).setOnClickListener(mClickListener);

        ListView lv = (ListView) findViewById(R.id.search_list);
        mAdapter = new SimpleListAdapter<String>(this);
        lv.setAdapter(mAdapter);
        // The row position indexes mSearchResult directly, which works because updateTalkView adds
        // titles to the adapter in the same order as the talks; the detail screen receives the
        // talk's classid and id under the keys classid and detailid.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转至详情
                ArticleDomainTalk talk = mSearchResult.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("classid", talk.getClassid());
                bundle.putInt("detailid", talk.getId());
                toActivity(WenzhengTalkDetail.class, bundle);
            }
        });
    }

    /**
     * One listener serves the back button and both search buttons: the content button searches by
     * theme (true) and the name button searches by poster (false).
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.chat_query_content_search_btn:
                    search(true);
                    break;
                case R.id.chat_query_name_search_btn:
                    search(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the previous results wholesale: mSearchResult and the adapter list are both built
     * from the same result, so they stay equal in length and order, and an empty result leaves an
     * empty list.
     */
    private void updateTalkView(List<ArticleDomainTalk> result) {
        mSearchResult = result;
        List<String> list = new ArrayList<String>();

        //主题，如：高考填报志愿咨询
        for (ArticleDomainTalk source : result) {
            list.add(source.getTitle());
        }
        mAdapter.setList(list);
    }

    /**
     * Stays null until the first successful search, since updateTalkView is the only place that
     * assigns it.
     */
    private List<ArticleDomainTalk> mSearchResult;//用于查找

    /**
     * 搜索
     *
     * @param searchByTheme true:搜索主题
     *                      false:搜索发帖人
     */
    private void search(boolean searchByTheme) {
        // When the selected field is blank nothing is sent and no progress dialog opens; check has
        // already shown the hint toast.
        if (!check(searchByTheme)) return;

        PhoneUtil.hideInputMethod(this);

        showProgressDialog(R.string.posting, true, null);

        SearchTalkEntry entry = new SearchTalkEntry();
        // The keyword is read from the same field that check validated, so it is non-empty here.
        entry.setKeyword(searchByTheme ? mContentSearchInput.getText().toString() : mNameSearchInput.getText().toString());
        entry.setType(searchByTheme ? "title" : "ftjb");//title 搜索主题  ftjb  搜索发贴人
        netAccess(Method.talkSearch, entry.toBasicNameValuePair(), true, ArticleDomainTalk.class, new Callback() {
            @Override
            public void call(Object[] values) {
                Result result = (Result) values[0];
                // On a failed data result the server message is shown and the list keeps whatever
                // the last successful search put there.
                if (result.isDataSuccess()) {
                    //搜索成功,刷新
                    List<ArticleDomainTalk> talks = (List<ArticleDomainTalk>) result.getData();
                    updateTalkView(talks);
                } else {
                    showToast(result.getMsg());
                }

                // Runs after both branches, so the dialog opened before the request closes whether
                // the search succeeds or fails.
                hideProgressDialog();
            }
        });

    }

    /**
     * Returns true only when the field matching searchByTheme has non-null text that
     * StringUtils.isEmpty does not treat as empty; otherwise it shows the search hint toast and
     * returns false.
     */
    private boolean check(boolean searchByTheme) {
        boolean pass = false;
        EditText input = searchByTheme ? mContentSearchInput : mNameSearchInput;
        if (input.getText() != null && !StringUtils.isEmpty(input.getText().toString())) {

            pass = true;
        } else {
            showToast(R.string.hint_chat_query_search);
        }

        return pass;
    }

}
