/*
 * Shows one video article in portrait: the launching intent carries an ArticleDetailDomain, which
 * fills the title, date, source, thumbnail, HTML body and up to five related videos, and the
 * stream only loads in a Vitamio VideoView once the play button is pressed. The playback position
 * is kept in mPosition: pause() and onDestroy write it, onResume seeks to it and clears it, and
 * the landscape screen hands it back through onActivityResult. One shared click listener handles
 * back, zoom, comments, favorite and share, and the send action on the input posts a comment.
 * Choosing a related video fetches its detail and, for a video article, reopens this screen with
 * it.
 */
package com.cd.GovermentApp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.VideoListAdapter;
import com.cd.GovermentApp.domain.ArticleDetailDomain;
import com.cd.GovermentApp.domain.ArticleVideoDomain;
import com.cd.GovermentApp.domain.CommentsResp;
import com.cd.GovermentApp.domain.enumerator.ArticleType;
import com.cd.GovermentApp.entry.GetArticleDetailEntry;
import com.cd.GovermentApp.entry.PostCommentEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.PhoneUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

public class VedioActivity extends Base implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener {
	 private String defaultVideoUrl = "http://down.ffxia.com/mp4/469.mp4";
    private String backupVideoUrl = "http://203.0.113.42/video.example/file/sample.mp4";
    /**
     * initGlobal overwrites this with the article's tvfiles value before anything plays, so the
     * defaults above only hold until then.
     */
    private String path = defaultVideoUrl;
	private Uri uri;
	private VideoView mVideoView;
	private MediaController mediaController;
	private TextView downloadRateView, loadRateView;
	private ProgressBar pb;
	/**
	 * Key for a playback position as returned by getCurrentPosition. It is used both in the
	 * launching intent and in the result from the landscape screen.
	 */
	public static final String EXTRA_POS = "pos";
	/**
	 * Position to restore on resume. Zero means there is nothing to restore, because onResume only
	 * acts when this is greater than 0.
	 */
	private long mPosition;
	private ListView mListView;
	private VideoListAdapter mVideoListAdapter;

	private List<ArticleVideoDomain> mMovieList;
	private ArticleDetailDomain mArticleForVideoDomain;
	private EditText mArticleInput;

	private boolean mIsFavorite;
	private static final int REQUEST_CODE_FOR_LANDSCAPE = 101;
	public static final String isLandScape = "isLandScape";
	/**
	 * Set once the play button has been pressed. After that, onResume resumes playback as well as
	 * seeking; before it, resume only seeks.
	 */
	private boolean initialed;

	/**
	 * Despite the name, this key holds a single ArticleDetailDomain, not a list.
	 */
	public static final String VIDEO_LIST = "video_list";

	public static final String PATH = "path";

	/**
	 * Shared by the back, favorite, share, zoom and comment views. It dereferences
	 * mArticleForVideoDomain, so it must not fire before initGlobal has run.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_back:
					finishActivity();
					break;
				case R.id.video_zoom:
					changeToLandScape();
					break;
				case R.id.video_comment_btn:

					CommonUtils.toCommentActivity(VedioActivity.this,
							mArticleForVideoDomain.getId(),
							mArticleForVideoDomain.getClassid());

					break;
				case R.id.top_right:
					// The flag is flipped before the request, and flipped back if it fails.
					mIsFavorite = !mIsFavorite;
					showProgressDialog(R.string.loading, false, null);
					CommonUtils.favorite(VedioActivity.this,
							mArticleForVideoDomain.getClassid(),
							mArticleForVideoDomain.getId(), mIsFavorite,
							new Callback() {

								@Override
								public void call(Object[] values) {
									Result result = (Result) values[0];

									// On success, the toast is picked by the new state:
									// collect_successed after adding, and collect_failed after
									// removing.
									if (result.isSuccess()) {
										if (mIsFavorite) {
											showToast(R.string.collect_successed);
										} else {
											showToast(R.string.collect_failed);
										}
										updateFavoriteStatus(mIsFavorite);
									} else {
										mIsFavorite = !mIsFavorite;
										showToast(result.getMsg());
									}

									hideProgressDialog();
								}

							});
					break;
				case R.id.top_right_2:
					// Shares the title, body and image together with a detail-page link formatted
					// from the numeric article id (%d) and the class id.
					CommonUtils.share(VedioActivity.this, mArticleForVideoDomain.getTitle(), mArticleForVideoDomain.getNewstext(), mArticleForVideoDomain.getBznewpic(), String.format("http://api.govapp.example/gov_app/html/detail?detail_id=%d&class_id=%s", mArticleForVideoDomain.getId(), mArticleForVideoDomain.getClassid()));
					break;
			}
		}
	};

	/**
	 * Hides the keyboard first. A null or empty input only shows a prompt and sends nothing.
	 * Otherwise it posts class id, detail id and text, and the reply picks one of three toasts:
	 * data present, success without data, or failure.
	 */
	private void sendComment() {
		PhoneUtil.hideInputMethod(this);
		if (mArticleInput.getText() == null
				|| StringUtils.isEmpty(mArticleInput.getText().toString())) {
			showToast(R.string.comment_please);
		} else {
			showProgressDialog(R.string.loading, false, null);
			PostCommentEntry entry = new PostCommentEntry();
			entry.setClass_id(mArticleForVideoDomain.getClassid());
			entry.setDetail_id(mArticleForVideoDomain.getId());
			entry.setSaytext(mArticleInput.getText().toString());
			netAccess(Method.postComments, entry.toBasicNameValuePair(),
					CommentsResp.class, new Callback() {

						@Override
						public void call(Object[] values) {
							Result result = (Result) values[0];
							if (result.isDataSuccess()) {
								showToast(R.string.send_comment_success);
							} else if (result.isSuccess()) {
								showToast(R.string.have_no_content);
							} else {
								showToast(R.string.post_failed);
							}
							// The input is cleared whatever the result, so text from a failed post
							// is also gone.
							mArticleInput.setText("");
							hideProgressDialog();
						}

					});
		}
	}

	/**
	 * Holder for a playback position, returned by onRetainCustomNonConfigurationInstance.
	 */
	public static class SaveState {
		private long pos;

		public SaveState(long pos) {
			this.pos = pos;
		}

		public long getPos() {
			return pos;
		}

		public void setPos(long pos) {
			this.pos = pos;
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		super.onRetainCustomNonConfigurationInstance();
		// Captures where playback is at the moment the activity is torn down for a configuration
		// change.
		return new SaveState(mVideoView.getCurrentPosition());
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Portrait is forced here, and landscape viewing is handed to VedioActivityLandScape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_vedio);

		showProgressDialog(R.string.loading, true, null);

		// When the library check fails, onCreate returns before initGlobal and initView, with the
		// loading dialog still up and no views bound.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		} else {
			hideProgressDialog();
		}

		initGlobal();

		initView();

		// The bar stays hidden until the user presses play, and it shows again during buffering.
		pb.setVisibility(View.GONE);

		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pb.setVisibility(View.VISIBLE);
				// loadVedio must set the URI before start() is called, and the thumbnail and play
				// button are then hidden for good.
				loadVedio();

				mVideoView.start();
				findViewById(R.id.thumb_image).setVisibility(View.GONE);
				initialed = true;

				findViewById(R.id.play).setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initGlobal() {
		super.initGlobal();
		// Requires the VIDEO_LIST extra. Every field read here comes from it, and initView depends
		// on mMovieList and mArticleForVideoDomain being set first.
		mArticleForVideoDomain = (ArticleDetailDomain) getIntent()
				.getSerializableExtra(VIDEO_LIST);
		path = mArticleForVideoDomain.getTvfiles();
		mPosition = getIntent().getLongExtra(EXTRA_POS, 0);

		mMovieList = mArticleForVideoDomain.getMore_video();
		mIsFavorite = mArticleForVideoDomain.is_favorite();
		// This already works here because setContentView ran in onCreate, so top_right can be
		// found.
		updateFavoriteStatus(mIsFavorite);

	}

	@Override
	protected void initView() {
		super.initView();

		// The int extra is taken as a string resource id and defaults to R.string.back.
		setTopBackText(getIntent().getIntExtra("title", R.string.back));
		findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
		setTopBack(mClickListener);
		setTopRight(mClickListener);

		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		mListView = (ListView) findViewById(R.id.video_list);

		mVideoListAdapter = new VideoListAdapter(this, getPicasso());
		mListView.setAdapter(mVideoListAdapter);
		
		List<ArticleVideoDomain> list;
		// Caps the list at five. For example, eight related videos show items 0 to 4, and subList
		// gives a view backed by mMovieList.
		if (mMovieList.size() > 5) {
			list = mMovieList.subList(0, 5);
		} else {
			list = mMovieList;
		}
		mVideoListAdapter.setList(list);

		// The thumbnail is only requested when tvfilesimg is non-empty, and the placeholder shows
		// while it loads.
		if (!StringUtils.isEmpty(mArticleForVideoDomain.getTvfilesimg())) {
			getPicasso().load(mArticleForVideoDomain.getTvfilesimg())
					.placeholder(R.drawable.default_image_big)
					.into((ImageView) findViewById(R.id.thumb_image));
		}

		((TextView) findViewById(R.id.video_title)).setText(mArticleForVideoDomain.getTitle());
		((TextView) findViewById(R.id.video_date)).setText(mArticleForVideoDomain.getNewstime());
		((TextView) findViewById(R.id.video_from)).setText(mArticleForVideoDomain.getBefrom());

		WebView webView = (WebView) findViewById(R.id.vedio_news_text);
		webView.loadDataWithBaseURL(null, mArticleForVideoDomain.getNewstext(),
				"text/html", "UTF-8", null);
		
		// An empty body hides the WebView and shows the related layout instead. A non-empty body
		// does the opposite.
		if(StringUtils.isEmpty(mArticleForVideoDomain.getNewstext())){
			findViewById(R.id.vedio_relate_layout).setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.vedio_relate_layout).setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}


		findViewById(R.id.video_zoom).setOnClickListener(mClickListener);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toNewVideoActivity(position);
			}

		});

		mArticleInput = (EditText) findViewById(R.id.video_input);
		findViewById(R.id.video_comment_btn).setOnClickListener(mClickListener);

		((TextView) findViewById(R.id.video_comment_count))
				.setText(String.valueOf(mArticleForVideoDomain
						.getComment_number()));

		mArticleInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only IME_ACTION_SEND triggers a post. Returning false leaves the event
						// to the default handling.
						switch (actionId) {
							case EditorInfo.IME_ACTION_SEND:
								sendComment();
								break;
						}

						return false;
					}

				});
	}

	/**
	 * The position indexes the adapter's list, which is capped at five. The article detail is
	 * fetched, the dialog is dismissed in every outcome, and only a failed request shows the
	 * server message.
	 */
	private void toNewVideoActivity(int position) {
		ArticleVideoDomain item = (ArticleVideoDomain) mVideoListAdapter
				.getItem(position);
		showProgressDialog(R.string.loading, true, null);
		GetArticleDetailEntry entry = new GetArticleDetailEntry();
		entry.setDetail_id(item.getId());
		entry.setClassid(item.getClassid());
		netAccess(Method.articles, entry.toBasicNameValuePair(),
				ArticleDetailDomain.class, new Callback() {

					@Override
					public void call(Object[] values) {
						Result result = (Result) values[0];
						if (result.isDataSuccess()) {
							ArticleDetailDomain articleDetailDomain = (ArticleDetailDomain) result
									.getData();
                            String videoType = articleDetailDomain.getArticle_type();
							// Only a VIDEO article stops playback and reopens this screen; for any
							// other type nothing navigates and just the dialog is dismissed.
							if(videoType.equals(ArticleType.VIDEO.getType())){
								pause();
								finishActivity();
								Bundle extra = new Bundle();
								extra.putSerializable(VIDEO_LIST, articleDetailDomain);
								// Stores the current position, but pause() above already stopped
								// playback, so this is read after stopPlayback.
								extra.putLong(EXTRA_POS, mVideoView.getCurrentPosition());
								
								toActivity(VedioActivity.class, extra);
							}
						} else {
							showToast(result.getMsg());
						}
						hideProgressDialog();
					}

				});
	}

	/**
	 * An empty path shows a toast and sets no URI. Otherwise the player is wired in a fixed order:
	 * URI, controller, focus, listeners, buffer size, layout size and prepared callback.
	 */
	private void loadVedio() {
		if (StringUtils.isEmpty(path)) {
			// Tell the user to provide a media file URL.
			Toast.makeText(
					VedioActivity.this,
					"Please edit VideoBuffer Activity, and set path"
							+ " variable to your media file URL/path",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			uri = Uri.parse(path);
			mVideoView.setVideoURI(uri);
			mediaController = (MediaController) findViewById(R.id.media_controller);
			// A timeout of 0 is passed so the controller is not given a hide delay. It is anchored
			// above top_view.
			mediaController.setTimeOut(0);
			mediaController.setAnchorView(findViewById(R.id.top_view));
			mVideoView.setMediaController(mediaController);

			mVideoView.requestFocus();

			mVideoView.setOnInfoListener(this);
			mVideoView.setOnBufferingUpdateListener(this);
			mVideoView.setBufferSize(1024);

			// The player area gets a height of three quarters of screenWidth, so a width of 1080
			// gives 810.
			ViewUtil.resizeView(findViewById(R.id.vedio_player_layout), -1,
					(int) (screenWidth * 0.75));

			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							// Once prepared, playback runs at normal speed and the controller is
							// shown straight away.
							mediaPlayer.setPlaybackSpeed(1.0f);
							mVideoView.showMediaController(true);
						}
					});
		}

	}

	private void pause() {
		// Saves the position before stopPlayback so onResume can seek back to it. Without the
		// libraries onCreate set no player, so there is nothing to save.
		if (mVideoView != null) {
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
		}
	}

	@Override
	protected void onPause() {
		// Saving the position before super.onPause lets onResume restore it.
		pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After the player is stopped it is set to null, so a later pause() skips it through its
		// null check.
		if (mVideoView != null) {
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
			mVideoView = null;
		}
	}

	@Override
	protected void onResume() {
		// Seeks only for a positive position and then resets it to 0, so the next resume does not
		// seek again. Playback restarts only if play was pressed before.
		if (mPosition > 0) {
			mVideoView.seekTo(mPosition);
			mPosition = 0;
			if (initialed) {
				mVideoView.start();
			}
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, and the request code is not checked. The returned position
		// falls back to the current mPosition when the extra is missing.
		if (Activity.RESULT_OK == resultCode) {
			mPosition = data.getLongExtra(EXTRA_POS, mPosition);
			mVideoView.start();
		}

	}

	/**
	 * Passes the current position and the article's tvfiles path so the landscape screen can
	 * continue from there. Its result comes back through onActivityResult.
	 */
	private void changeToLandScape() {
		Bundle bundle = new Bundle();
		bundle.putBoolean(isLandScape, true);
		bundle.putLong(EXTRA_POS, mVideoView.getCurrentPosition());
		bundle.putString(PATH, mArticleForVideoDomain.getTvfiles());
		toActivityForResult(VedioActivityLandScape.class, bundle,
				REQUEST_CODE_FOR_LANDSCAPE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检测状态的改变
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeToLandScape();
		}
	}

	/**
	 * When buffering starts during playback, the video pauses and the progress bar and both rate
	 * labels appear, cleared. When it ends, playback restarts and they hide. A rate change of 120
	 * shows "120kb/s  ". Every event returns true.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:

				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					pb.setVisibility(View.VISIBLE);
					downloadRateView.setText("");
					loadRateView.setText("");
					downloadRateView.setVisibility(View.VISIBLE);
					loadRateView.setVisibility(View.VISIBLE);

				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:

				mVideoView.start();
				pb.setVisibility(View.GONE);
				downloadRateView.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				downloadRateView.setText("" + extra + "kb/s" + "  ");
				break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percentage is shown as is, so 45 shows "45%".
		loadRateView.setText(percent + "%");
	}

	/**
	 * Keeps mIsFavorite and the highlight on the top_right view in step, since every state change
	 * in this class goes through here or through the rollback on failure.
	 */
	private void updateFavoriteStatus(boolean isExist) {
		mIsFavorite = isExist;
		ViewUtil.viewHighlighted(findViewById(R.id.top_right), false,
				isExist);
	}

}
