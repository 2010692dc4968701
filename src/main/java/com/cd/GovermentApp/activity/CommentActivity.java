/*
 * Lists and posts comments for the item named by the class_id and detail_id extras. onCreate sets
 * the layout and reads the extras into a paging GetCommentEntry. It then wires the top bar, the
 * send button and IME action, the list adapter and pull-to-refresh, and loads the first page. Pull
 * down clears the entry and replaces the list. Pull up advances a page and appends it, guarded by
 * the entry's busy flag. Sending posts the input text and, on success, reloads from the first
 * page.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.CommentListAdapter;
import com.cd.GovermentApp.domain.CommentsResp;
import com.cd.GovermentApp.entry.GetCommentEntry;
import com.cd.GovermentApp.entry.PostCommentEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshBase;
import com.cd.GovermentApp.support.core.ui.pulltorefresh.PullToRefreshScrollView;
import com.cd.GovermentApp.support.core.utils.PhoneUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;

public class CommentActivity extends Base {

	public final static String CLASS_ID = "class_id";
	public final static String DETAIL_ID = "detail_id";
	public final static String ID = "id";

	private String mClassId;
	/**
	 * Set to 0 when the extra is absent.
	 */
	private int mDetailId;

	private EditText mArticleInput;
	private CommentListAdapter mNewsCommentListAdapter;
	private ListView newCommentsListView;
	private PullToRefreshScrollView mPullToRefreshView;
	/**
	 * Carries the paging state across loads: reloadData clears it, addData advances it, and
	 * loadData marks it busy for the length of a request.
	 */
	private GetCommentEntry entry;

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.send:
				sendComment();
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views. reloadData comes last because it
		// needs the entry created in initGlobal.
		setContentView(R.layout.activity_comment);
		initGlobal();
		initView();
		reloadData();
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		mClassId = getIntent().getStringExtra(CLASS_ID);
		mDetailId = getIntent().getIntExtra(DETAIL_ID, 0);
		entry = new GetCommentEntry();
	}

	@Override
	protected void initView() {
		super.initView();
		setTopBack(mClickListener);
		setTopTitle(R.string.comment);
		// The extra is a string resource id, and R.string.back is used when it is absent.
		setTopBackText(getIntent().getIntExtra(TITLE, R.string.back));
		mArticleInput = (EditText) findViewById(R.id.article_input);

		findViewById(R.id.send).setOnClickListener(mClickListener);
		newCommentsListView = (ListView) findViewById(R.id.new_comment_list);
		mNewsCommentListAdapter = new CommentListAdapter(this, getPicasso());
		newCommentsListView.setAdapter(mNewsCommentListAdapter);
		mArticleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent keyEvent) {

				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					sendComment();
					break;
				default:
					break;
				}
				// Returning false leaves the IME's default handling in place after the send.
				return false;
			}
		});

		mPullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh);

		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						reloadData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						addData();
					}

				});
	}

	private void addData() {
		// Skips paging while a request is running, so one pull-up cannot start two page loads;
		// reloadData does not check this flag.
		if (!entry.isBusy()) {
			entry.addPage();
			loadData(true);
		}
	}

	private void reloadData() {
		entry.clear();
		loadData(false);
	}

	private void loadData(final boolean addList) {
		// Only a full reload shows the cancelable progress dialog; paging relies on the
		// pull-to-refresh indicator.
		if (!addList)
			showProgressDialog(R.string.loading, true, null);
		entry.setClass_id(mClassId);
		entry.setDetail_id(mDetailId);
		entry.setBusy(true);
		netAccess(Method.comments, entry.toBasicNameValuePair(),
				CommentsResp.class, new Callback() {
					@Override
					public void call(Object... objects) {
						Result result = (Result) objects[0];
						// A result with data updates the list even when the page is empty, and an
						// empty page also shows "no more". A success without data reports no
						// content, and any other result reports a failure.
						if (result.isDataSuccess()) {
							CommentsResp resp = (CommentsResp) result.getData();
							if (addList) {
								mNewsCommentListAdapter.addList(resp
										.getComment_data());
							} else {
								mNewsCommentListAdapter.setList(resp
										.getComment_data());
							}
							if (resp.getComment_data().size() == 0)
								showToast(R.string.have_no_more);
						} else if (result.isSuccess()) {
							showToast(R.string.have_no_content);
						} else
							showToast(R.string.get_comments_failed);
						// Runs on every branch, so the dialog and the refresh indicator always
						// stop and busy is released.
						hideProgressDialog();
						mPullToRefreshView.onRefreshComplete();
						entry.setBusy(false);
					}
				});
	}

	private void sendComment() {
		PhoneUtil.hideInputMethod(this);
		if (mArticleInput.getText() != null
				&& !(StringUtils.isEmpty(mArticleInput.getText().toString()))) {

			showProgressDialog(R.string.loading, false, null);
			// This local entry shadows the field, so the paging state is left untouched.
			PostCommentEntry entry = new PostCommentEntry();
			entry.setClass_id(mClassId);
			entry.setDetail_id(mDetailId);
			entry.setSaytext(mArticleInput.getText().toString());
			netAccess(Method.postComments, entry.toBasicNameValuePair(), null,
					new Callback() {
						@Override
						public void call(Object... objects) {
							Result result = (Result) objects[0];
							if (result.isSuccess()) {
								// Fetches the list again from the first page so that the new
								// comment can appear.
								reloadData();
								showToast(R.string.send_comment_success);
							} else if (result.isSuccess()) {
								showToast(R.string.have_no_content);
							} else
								showToast(R.string.post_failed);
							// The input is cleared whatever the outcome.
							mArticleInput.setText("");
							hideProgressDialog();

						}
					});
		} else
			showToast(R.string.comment_please);

	}

}
