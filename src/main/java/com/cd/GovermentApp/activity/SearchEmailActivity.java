/*
 * Looks up one letter by the ID typed into the top search box and lists its title. The search
 * button and the keyboard's search action both run search(). search() sends the ID through the
 * shared SearchEmailEntry and, on success, keeps the returned EmailDetailDomain in searchDomain.
 * Tapping the list row then hands that stored domain to WenZhengDetail, so a row only appears
 * after a search has succeeded.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.SimpleListAdapter;
import com.cd.GovermentApp.domain.EmailDetailDomain;
import com.cd.GovermentApp.entry.SearchEmailEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.PhoneUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 信件查询
 *
 */
public class SearchEmailActivity extends Base {

    private EditText mSearchInput;
    private EditText mKeyWordInput;
    private ListView searchListView;
    private SimpleListAdapter mAdapter;
    /**
     * Request parameters reused by every search. They are created once in initGlobal, so
     * initGlobal must run before search() can be called.
     */
    private SearchEmailEntry entry;
    /**
     * Result of the last successful search. It stays null until a search succeeds, and it is what
     * the row click passes on.
     */
    private EmailDetailDomain searchDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_email);
        initGlobal();
        initView();
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        entry = new SearchEmailEntry();
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.search).setOnClickListener(mClickListener);
        setTopBack(mClickListener);
        setTopTitle(R.string.search);
        // The caller may pass a string resource ID under "title" to label the back button. Without
        // that extra the label is R.string.back.
        setTopBackText(getIntent().getIntExtra("title", R.string.back));

        searchListView = (ListView) findViewById(R.id.search_list);
        mAdapter = new SimpleListAdapter(this);
        searchListView.setAdapter(mAdapter);

        mSearchInput = (EditText) findViewById(R.id.top_search_input);

        mKeyWordInput = (EditText) findViewById(R.id.search_key_word_input);

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        search();
                        break;
                }

                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle extras = new Bundle();
                // The row index is ignored. The list only ever holds the single title set in
                // search(), so the stored domain is what gets sent.
                extras.putSerializable("domain", searchDomain);
                toActivity(WenZhengDetail.class, extras);
            }
        });
    }

    private void search() {

        // An empty ID stops here with a hint toast, before any dialog is shown or request is sent.
        if (StringUtils.isEmpty(mSearchInput.getText().toString())) {
            showToast(R.string.hint_search);
            return;
        }

        showProgressDialog(R.string.loading, true, null);
        // Busy is set before the request and cleared in the callback on both success and failure.
        entry.setBusy(true);
        entry.setMail_id(mSearchInput.getText().toString());

        netAccess(Method.articles, entry.toBasicNameValuePair(), EmailDetailDomain.class, new Callback() {
            @Override
            public void call(Object[] values) {
                Result result = (Result) values[0];

                if (result.isDataSuccess()) {
                    searchDomain = (EmailDetailDomain) result.getData();
                    // The adapter takes a list of objects, so the single title is wrapped in a
                    // one-item list.
                    List<Object> list = new ArrayList<Object>();
                    list.add(searchDomain.getTitle());
                    mAdapter.setList(list);
                } else {
                    // On failure the previous searchDomain and list contents are left as they
                    // were.
                    showToast(R.string.search_no_content);
                }

                entry.setBusy(false);
                hideProgressDialog();
                // The keyboard is hidden after every reply, whatever the outcome.
                PhoneUtil.hideInputMethod(SearchEmailActivity.this);
            }
        });

    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.top_back://返回
                    finishActivity();
                    break;
                case R.id.search://搜索
                    search();
                    break;
            }
        }
    };
}
