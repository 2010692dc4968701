/*
 * Fetches one article using the detail_id and class_id intent extras. A video article is handed
 * over to VedioActivity, and any other article is rendered on this screen. Loading runs through
 * netAccess with a callback, and showArticle wires the favorite button and the comment link only
 * after mArticle is set. The favorite flag is flipped before the request is sent and flipped back
 * when the server reports failure, which keeps mIsFavorite in step with the highlighted button.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.ArticleDetailDomain;
import com.cd.GovermentApp.domain.enumerator.ArticleType;
import com.cd.GovermentApp.entry.GetArticleDetailEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;

/**
 * 文章详细: 视频文章转到VedioActivity, 其他显示标题、时间、来源和正文
 */
public class ArticleDetailViewActivity extends Base {

	private ArticleDetailDomain mArticle;

	private boolean mIsFavorite;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_back:
					finishActivity();
					break;
				case R.id.article_comment_count:
					CommonUtils.toCommentActivity(ArticleDetailViewActivity.this,
							mArticle.getId(), mArticle.getClassid());
					break;
				case R.id.top_right:
					// Optimistic toggle: the request below sends the new value, so a flag that was
					// false asks the server to add the favorite.
					mIsFavorite = !mIsFavorite;
					showProgressDialog(R.string.loading, false, null);
					CommonUtils.favorite(ArticleDetailViewActivity.this,
							mArticle.getClassid(), mArticle.getId(), mIsFavorite,
							new Callback() {

								@Override
								public void call(Object[] values) {
									Result result = (Result) values[0];
									if (result.isSuccess()) {
										showToast(mIsFavorite ? R.string.collect_successed
												: R.string.collect_failed);
										updateFavoriteStatus(mIsFavorite);
									} else {
										// Undoes the optimistic toggle so the flag again matches
										// the unchanged server state.
										mIsFavorite = !mIsFavorite;
										showToast(result.getMsg());
									}
									hideProgressDialog();
								}
							});
					break;
				case R.id.top_right_2:
					CommonUtils.share(ArticleDetailViewActivity.this, mArticle.getTitle(), mArticle.getNewstext(),
							mArticle.getBznewpic(), String.format("http://api.govapp.example/gov_app/html/detail?detail_id=%d&class_id=%s",
									mArticle.getId(), mArticle.getClassid()));
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		initView();
		loadArticle();
	}

	@Override
	protected void initView() {
		super.initView();
		// The title extra is a string resource id, not text; when it is absent the back label uses
		// R.string.back.
		setTopBackText(getIntent().getIntExtra("title", R.string.back));
		findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
		setTopBack(mClickListener);
	}

	private void loadArticle() {
		showProgressDialog(R.string.loading, true, null);
		GetArticleDetailEntry entry = new GetArticleDetailEntry();
		// A missing detail_id falls back to 0.
		entry.setDetail_id(getIntent().getIntExtra("detail_id", 0));
		entry.setClassid(getIntent().getStringExtra("class_id"));
		netAccess(Method.articles, entry.toBasicNameValuePair(),
				ArticleDetailDomain.class, new Callback() {

					@Override
					public void call(Object[] values) {
						Result result = (Result) values[0];
						if (result.isDataSuccess()) {
							mArticle = (ArticleDetailDomain) result.getData();
							// A video article leaves this screen: it finishes, and VedioActivity
							// receives the whole detail object under VIDEO_LIST.
							if (ArticleType.VIDEO.getType().equals(mArticle.getArticle_type())) {
								finishActivity();
								Bundle extra = new Bundle();
								extra.putSerializable(VedioActivity.VIDEO_LIST, mArticle);
								toActivity(VedioActivity.class, extra);
							} else {
								showArticle();
							}
						} else {
							showToast(result.getMsg());
						}
						// Runs on every outcome, so the dialog closes whether the load succeeded,
						// failed or redirected to the video screen.
						hideProgressDialog();
					}
				});
	}

	private void showArticle() {
		// The favorite and comment listeners both dereference mArticle, so they are attached only
		// here, after a successful load; newstext below is rendered as HTML with no base URL.
		setTopRight(mClickListener);
		updateFavoriteStatus(mArticle.is_favorite());
		((TextView) findViewById(R.id.article_title)).setText(mArticle.getTitle());
		((TextView) findViewById(R.id.article_time)).setText(mArticle.getNewstime());
		((TextView) findViewById(R.id.article_from)).setText(mArticle.getBefrom());
		((WebView) findViewById(R.id.article_content)).loadDataWithBaseURL(null,
				mArticle.getNewstext(), "text/html", "UTF-8", null);
		TextView commentCount = (TextView) findViewById(R.id.article_comment_count);
		commentCount.setText(getString(R.string.comment_count, mArticle.getComment_number()));
		commentCount.setOnClickListener(mClickListener);
	}

	private void updateFavoriteStatus(boolean isExist) {
		// Sets the flag as well as the highlight, so the first state shown comes from the server's
		// is_favorite.
		mIsFavorite = isExist;
		ViewUtil.viewHighlighted(findViewById(R.id.top_right), false, isExist);
	}
}
