/*
 * Shows one interview detail item, chosen by a class id string and a numeric detail id from the
 * launching intent. It loads the item through the articles method and fills a header, a four-page
 * tab pager and an optional video player from the returned domain object. onCreate reads the
 * extras, builds the empty pager and calls loadData, whose callback stores the domain in a field
 * and calls updateView to build every page and then the player. The top bar toggles a favourite
 * flag and shares the item, while the second page holds a question form that posts with the
 * session token.
 */
package com.cd.GovermentApp.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cd.GovermentApp.Config;
import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.adapter.SimpleListAdapter;
import com.cd.GovermentApp.adapter.WenzhengTWZLListAdapter;
import com.cd.GovermentApp.adapter.WenzhengTalkDetailPagerAdapter;
import com.cd.GovermentApp.adapter.WenzhengWZSLListAdapter;
import com.cd.GovermentApp.adapter.WenzhengXCTJListAdapter1;
import com.cd.GovermentApp.domain.WenzhengTalkDetailBJZL;
import com.cd.GovermentApp.domain.WenzhengTalkDetailDomain;
import com.cd.GovermentApp.domain.WenzhengTalkDetailFeedback;
import com.cd.GovermentApp.domain.WenzhengTalkDetailTWZL;
import com.cd.GovermentApp.domain.WenzhengTalkDetailWZSL;
import com.cd.GovermentApp.domain.WenzhengTalkDetailXCTJ;
import com.cd.GovermentApp.entry.GetArticleDetailEntry;
import com.cd.GovermentApp.entry.WenzhengDetailTwEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.net.NetAccess;
import com.cd.GovermentApp.support.core.ui.NoScrollListView;
import com.cd.GovermentApp.support.core.ui.PagerSlidingTabStrip;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.utils.CommonUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政访谈详情
 */
public class WenzhengTalkDetail extends Base implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Intent extra keys; callers put an int under EXTRA_DETAILID and a String under EXTRA_CLASSID,
     * matching the getIntExtra and getStringExtra calls in initGlobal.
     */
    public static final String EXTRA_DETAILID = "detailid";
    public static final String EXTRA_CLASSID = "classid";
    /**
     * Read once when the class is loaded, before any post rewrites the questions method with
     * setMethod, so each post formats from this stored template instead of from a path that was
     * already formatted.
     */
    private static final String QUESTIONS_URL = Method.questions.getMethod();
    private String mClassId;
    /**
     * Stays 0 when the intent carries no detail id extra.
     */
    private int mDetailId;
    private PagerSlidingTabStrip mTabIndicator;
    private ViewPager mViewPager;
    private WenzhengTalkDetailPagerAdapter mAdapter;
    /**
     * Null until initZXTW builds the question page, which is why updateVerifyCodeView checks it
     * first.
     */
    private ImageView verifyCodeView;
    public static final String EXTRA_ITEM = "extra_item";
    private ListView bjzlListView;
    private ListView feedbackListView;
    private NoScrollListView twzlListView;
    private NoScrollListView wzslListView;
    /**
     * One handler serves the top bar buttons and the post and reset buttons of the question page,
     * dispatched by view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.top_right:
                    // The domain field is set only after loadData succeeds, so favourite and share
                    // do nothing while loading or after a failed load.
                    if (wenzhengTalkDetailDomain != null) {
                        showProgressDialog(R.string.posting, true, null);
                        // The flag is flipped before the request, so the callback and the toasts
                        // see the new state: true means the item was just collected. A failed
                        // request flips it back.
                        mIsFavorite = mIsFavorite ? false : true;
                        CommonUtils.favorite(WenzhengTalkDetail.this, mClassId, mDetailId, mIsFavorite, new Callback() {

                            @Override
                            public void call(Object[] values) {
                                Result result = (Result) values[0];
                                if (result.isSuccess()) {
                                    // Example: the item is not collected, the tap flips the flag
                                    // to true, and a successful reply shows collect_successed and
                                    // highlights top_right through updateFavoriteStatus.
                                    if (mIsFavorite) {
                                        showToast(R.string.collect_successed);
                                    } else {
                                        showToast(R.string.collect_failed);
                                    }
                                    updateFavoriteStatus(mIsFavorite);
                                } else {
                                    // Restores the value from before the tap, so the next tap asks
                                    // for the same change again; the highlight was not touched.
                                    mIsFavorite = !mIsFavorite;
                                    showToast(result.getMsg());
                                }
                                hideProgressDialog();
                            }
                        });
                    }
                    break;
                case R.id.top_right_2:
                    if (wenzhengTalkDetailDomain != null) {
                        // Builds the item's web link from the decimal detail id and the class id;
                        // the title is passed both as share title and as text, with no image.
                        String url = String.format("http://api.gov-app.example/gov_app/html/detail?detail_id=%d&class_id=%s", mDetailId, mClassId);
                        CommonUtils.share(WenzhengTalkDetail.this, wenzhengTalkDetailDomain.getTitle(), wenzhengTalkDetailDomain.getTitle(), null, url);
                    }
                    break;
                case R.id.post:
                    post();
                    break;
                case R.id.reset:
                    reset();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initGlobal must run before loadData because the request uses the ids, and initView must
        // run first because updateView adds pages to the adapter created in initViewPager.
        setContentView(R.layout.activity_wenzheng_talk_detail_1);
        initGlobal();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        // mPosition only becomes non-zero through pause or onDestroy, and both read it from a
        // non-null player, so this branch runs only once a video was set up; it is reset to 0 so a
        // later resume without a new pause does not seek again.
        if (mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mPosition = 0;
            mVideoView.start();
        }
        super.onResume();
    }

    /**
     * Player position saved by pause and onDestroy; 0 means there is nothing to restore.
     */
    private long mPosition;

    private void pause() {
        if (mVideoView != null) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Also saves the position, stops playback and drops the player reference when the activity
        // goes away.
        super.onDestroy();
        if (mVideoView != null) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    @Override
    protected void initGlobal() {
        super.initGlobal();
        mClassId = getIntent().getStringExtra(EXTRA_CLASSID);
        mDetailId = getIntent().getIntExtra(EXTRA_DETAILID, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        setTopBack(mClickListener);
        setTopRight(mClickListener);
        setTopBackText(R.string.back);
        findViewById(R.id.top_title_img).setVisibility(View.VISIBLE);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 with four pages keeps every built page alive, so the list views held in
        // fields stay attached while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mAdapter = new WenzhengTalkDetailPagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mTabIndicator.setViewPager(mViewPager);
        mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Marks the chosen tab and colours its text white, the same way updateView styles
                // tab 0 at first.
                mTabIndicator.setItemSelected(position);
                mTabIndicator.setItemTextColor(R.color.white, position);
                // Positions follow the order in which updateView adds pages: 0 is WZSL, 1 the
                // question page with two lists, 2 the XCTJ grid, 3 BJZL; list heights are
                // recomputed whenever their page is shown.
                switch (position) {
                    case 0:
                        ViewUtil.fixListViewHeight(wzslListView);
                        break;
                    case 1:
                        ViewUtil.fixListViewHeight(twzlListView);
                        ViewUtil.fixListViewHeight(feedbackListView);
                        break;
                    case 2:
                        xctjListView.requestFocus();
                        // The grid gets a fixed height of 200 dp converted to pixels for the
                        // current screen density.
                        ViewUtil.resizeView(xctjListView, -1, ViewUtil.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200));
                        break;
                    case 3:
                        ViewUtil.fixListViewHeight(bjzlListView);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Fetches the verify-code image with the current token as a query parameter and shows the
     * returned bitmap; it runs when the question page is built, when the image is tapped and after
     * a failed post.
     */
    private void updateVerifyCodeView() {
        if (verifyCodeView != null) {
            NetAccess.getImageByPicasso(getPicasso(), Config.verifyCodeUrl + "?token=" + Global.getToken(), new Callback() {

                @Override
                public void call(Object... values) {
                    verifyCodeView.setImageBitmap((Bitmap) values[0]);
                }
            });
        }

    }

    /**
     * The page builders read their lists from the wenzhengTalkDetailDomain field, so loadData
     * assigns that field before calling this method.
     */
    private void updateView(WenzhengTalkDetailDomain wenzhengTalkDetailDomain) {

        ((TextView) findViewById(R.id.wenzheng_talk_detail_title)).setText(wenzhengTalkDetailDomain.getTitle());
        ((TextView) findViewById(R.id.wenzheng_talk_detail_time)).setText(wenzhengTalkDetailDomain.getFttime());
        ((TextView) findViewById(R.id.wenzheng_talk_detail_jb)).setText(wenzhengTalkDetailDomain.getFtjb());
        ((TextView) findViewById(R.id.wenzheng_talk_detail_jj)).setText(wenzhengTalkDetailDomain.getFtjj());


        // The order in which pages are added fixes the tab positions handled in onPageSelected.
        List<View> viewList = new ArrayList<>();

        View wzslView = initWZSL(wenzhengTalkDetailDomain.getWzsl_data());
        View zxtwView = initZXTW(wenzhengTalkDetailDomain.getPl_data(), wenzhengTalkDetailDomain.getFtfk_data());
        View xgtjView = initXGTJ(wenzhengTalkDetailDomain.getXctj_data());
        View bjzlView = initBJZL(wenzhengTalkDetailDomain.getBjzl_data());

        viewList.add(wzslView);
        viewList.add(zxtwView);
        viewList.add(xgtjView);
        viewList.add(bjzlView);
        mAdapter.addViews(viewList);
        // The tab strip is restyled and refreshed after the pages are added so their titles
        // appear, then tab 0 is marked selected.
        mTabIndicator.setTextSize((int) getResources().getDimension(R.dimen.text_size_normal));
        mTabIndicator.setTypeface(null, Typeface.NORMAL);
        mTabIndicator.notifyDataSetChanged();
        mTabIndicator.setItemSelected(0);
        mTabIndicator.setItemTextColor(R.color.white, 0);

        // The video is set up last; an empty spdz value leaves the page without a player.
        loadVideo(wenzhengTalkDetailDomain.getSpdz());

    }

    /**
     * Shows only the titles; row n matches item n of bjzl_data, so a tap opens that item's article
     * by its class id and id.
     */
    private View initBJZL(List<WenzhengTalkDetailBJZL> bjzl_data) {
        View view = View.inflate(this, R.layout.page_talk_detail_bjzl, null);
        bjzlListView = (ListView) view.findViewById(R.id.wenzheng_talk_detail_bjzl_list);
        mBjzlAdapter = new SimpleListAdapter<>(this);
        mBjzlAdapter.setSingleLine(true);
        bjzlListView.setAdapter(mBjzlAdapter);
        List<WenzhengTalkDetailBJZL> list = wenzhengTalkDetailDomain.getBjzl_data();
        List<String> bjzlStrArr = new ArrayList<>();
        for (WenzhengTalkDetailBJZL item : list) {
            bjzlStrArr.add(item.getTitle());
        }
        mBjzlAdapter.setList(bjzlStrArr);
        bjzlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The list is read again at click time; the index matches because the adapter rows
                // were built from this same list in order.
                List<WenzhengTalkDetailBJZL> list = wenzhengTalkDetailDomain.getBjzl_data();
                WenzhengTalkDetailBJZL wenzhengTalkDetailBJZL = list.get(position);
                CommonUtils.toArticleDetailView(WenzhengTalkDetail.this, wenzhengTalkDetailBJZL.getClassid(), wenzhengTalkDetailBJZL.getId());
            }
        });
        // Height is computed after the adapter is filled so every row is measured, and is computed
        // again when tab 3 is selected.
        ViewUtil.fixListViewHeight(bjzlListView);
        return view;
    }

    /**
     * Grid and adapter for the XCTJ page, kept in fields so onPageSelected can resize the grid.
     */
    private WenzhengXCTJListAdapter1 mXCTJAdapter;
    private GridView xctjListView;

    private View initXGTJ(List<WenzhengTalkDetailXCTJ> xctj_data) {
        View view = View.inflate(this, R.layout.page_talk_detail_xctj, null);
        xctjListView = (GridView) view.findViewById(R.id.wenzheng_talk_detail_xgtj);
        // The adapter receives the Picasso instance to load item images.
        mXCTJAdapter = new WenzhengXCTJListAdapter1<>(this, getPicasso());
        xctjListView.setAdapter(mXCTJAdapter);
        mXCTJAdapter.setList(wenzhengTalkDetailDomain.getXctj_data());
        return view;
    }

    private SimpleListAdapter mFeedbackAdapter;
    private WenzhengTWZLListAdapter mTwzlAdapter;

    /**
     * Builds the question page: the verify-code image, the name, content and code inputs, the list
     * of earlier questions from pl_data, and feedback titles that open their article when tapped.
     */
    private View initZXTW(List<WenzhengTalkDetailTWZL> twzl_data, List<WenzhengTalkDetailFeedback> ftfk_data) {
        View view = View.inflate(this, R.layout.page_talk_detail_zxtw, null);
        verifyCodeView = (ImageView) view.findViewById(R.id.verify_code_image);
        verifyCodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateVerifyCodeView();
            }
        });
        // First image load; verifyCodeView was assigned just above, so the null check in
        // updateVerifyCodeView passes.
        updateVerifyCodeView();
        twzlListView = (NoScrollListView) view.findViewById(R.id.wenzheng_talk_detail_twzl_list);
        feedbackListView = (ListView) view.findViewById(R.id.wenzheng_talk_detail_wtfk_list);
        view.findViewById(R.id.post).setOnClickListener(mClickListener);
        view.findViewById(R.id.reset).setOnClickListener(mClickListener);

        mTwNameInputView = (EditText) view.findViewById(R.id.wenzheng_talk_detail_wtfk_feedback_name);
        mTwContentInputView = (EditText) view.findViewById(R.id.wenzheng_talk_detail_wtfk_feedback_content);
        mTwVerifyCodeInputView = (EditText) view.findViewById(R.id.verify_code);
        mFeedbackAdapter = new SimpleListAdapter<>(this);
        mTwzlAdapter = new WenzhengTWZLListAdapter<>(this);
        twzlListView.setAdapter(mTwzlAdapter);
        feedbackListView.setAdapter(mFeedbackAdapter);
        mTwzlAdapter.setList(wenzhengTalkDetailDomain.getPl_data());
        List<String> ftfkStrArr = new ArrayList<>();
        // Declared final so the click listener can capture it; the clicked position indexes this
        // list because the title rows were added in the same order.
        final List<WenzhengTalkDetailFeedback> ftfkList = wenzhengTalkDetailDomain.getFtfk_data();
        for (WenzhengTalkDetailFeedback item : ftfkList) {
            ftfkStrArr.add(item.getTitle());
        }
        mFeedbackAdapter.setList(ftfkStrArr);
        feedbackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                WenzhengTalkDetailFeedback feedbackItem = ftfkList.get(position);
                CommonUtils.toArticleDetailView(WenzhengTalkDetail.this, feedbackItem.getClassid(), feedbackItem.getId());
            }
        });
        // Both heights are set after the adapters are filled, and again when tab 1 is selected.
        ViewUtil.fixListViewHeight(twzlListView);
        ViewUtil.fixListViewHeight(feedbackListView);
        return view;
    }

    private WenzhengWZSLListAdapter mWZSLAdapter;

    /**
     * Fills the WZSL page; its list height is fixed when tab 0 is selected.
     */
    private View initWZSL(List<WenzhengTalkDetailWZSL> wzsl_data) {
        View view = View.inflate(this, R.layout.page_talk_detail_wzsl, null);
        wzslListView = (NoScrollListView) view.findViewById(R.id.wenzheng_talk_detail_wzsl_list);
        mWZSLAdapter = new WenzhengWZSLListAdapter<>(this);
        wzslListView.setAdapter(mWZSLAdapter);
        mWZSLAdapter.setList(wenzhengTalkDetailDomain.getWzsl_data());
        return view;
    }

    private VideoView mVideoView;

    /**
     * 播放视频
     */
    private void loadVideo(String videoUrl) {
        // With a null or empty address the player, progress bar and rate labels stay null, and the
        // info and buffering listeners are never registered, so those callbacks do not run.
        if (!StringUtils.isEmpty(videoUrl)) {
            // The Vitamio native libraries must be present before the VideoView below is used;
            // when they are not ready, the player is left unset.
            if (!LibsChecker.checkVitamioLibs(this)) {// 检测所需的库文件是否已安装
                return;
            }
            mVideoView = (VideoView) findViewById(R.id.buffer);
            pb = (ProgressBar) findViewById(R.id.probar);
            downloadRateView = (TextView) findViewById(R.id.download_rate);
            loadRateView = (TextView) findViewById(R.id.load_rate);
            Uri uri = Uri.parse(videoUrl);
            mVideoView.setVideoURI(uri);
            mediaController = (MediaController) findViewById(R.id.media_controller);
            mediaController.setTimeOut(0); // 0为无限制时间方式
            mediaController.setAnchorView(findViewById(R.id.top_view));
            mVideoView.setMediaController(mediaController);
            mVideoView.requestFocus();
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setBufferSize(1024);
            // The player box gets a height of three quarters of screenWidth, a 4:3 frame; for
            // example 1080 px wide gives (int) 810.0 = 810 px.
            ViewUtil.resizeView(findViewById(R.id.vedio_player_layout), -1, (int) (screenWidth * 0.75));
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Once prepared, playback runs at normal speed and the controller is shown.
                    mediaPlayer.setPlaybackSpeed(1.0f);
                    mVideoView.showMediaController(true);
                }
            });
        }
    }

    /**
     * Requests the item by class id and detail id and parses the reply into
     * WenzhengTalkDetailDomain; only a result passing isDataSuccess is stored and shown, and the
     * dialog is hidden on both outcomes.
     */
    private void loadData() {
        showProgressDialog(R.string.loading, true, null);
        GetArticleDetailEntry getArticleDetailEntry = new GetArticleDetailEntry();
        getArticleDetailEntry.setClassid(mClassId);
        getArticleDetailEntry.setDetail_id(mDetailId);
        netAccess(Method.articles, getArticleDetailEntry.toBasicNameValuePair(), WenzhengTalkDetailDomain.class,
                new Callback() {

                    @Override
                    public void call(Object[] values) {
                        Result result = (Result) values[0];
                        if (result.isDataSuccess()) {
                            wenzhengTalkDetailDomain = (WenzhengTalkDetailDomain) result.getData();
                            updateView(wenzhengTalkDetailDomain);
                        } else {
                            showToast(result.getMsg());
                        }
                        hideProgressDialog();
                    }
                });
    }

    private ProgressBar pb;
    private TextView downloadRateView, loadRateView;
    private MediaController mediaController;

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses a running video and shows the progress bar with cleared rate
        // labels; buffering end restarts playback and hides them. Returning true marks each event
        // as handled.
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
                // The extra value is the rate; for example 256 gives the text "256kb/s  ".
                downloadRateView.setText("" + extra + "kb/s" + "  ");
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts false and changes only through the top-right tap, its failure rollback and
     * updateFavoriteStatus.
     */
    private boolean mIsFavorite;

    /**
     * Keeps the flag and the top_right highlight in step after a successful toggle.
     */
    private void updateFavoriteStatus(boolean status) {
        mIsFavorite = status;
        ViewUtil.viewHighlighted(findViewById(R.id.top_right), false, status);
    }

    private EditText mTwNameInputView;
    private EditText mTwContentInputView;
    private EditText mTwVerifyCodeInputView;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // For example percent 42 shows "42%".
        loadRateView.setText(percent + "%");
    }

    /**
     * Clears all three form inputs; used by the reset button and after a successful post.
     */
    private void reset() {
        mTwNameInputView.setText("");
        mTwContentInputView.setText("");
        mTwVerifyCodeInputView.setText("");
    }

    private void post() {
        // check has already shown a toast for the first empty field when it returns false, and
        // then no request is sent.
        if (check()) {
            showProgressDialog(R.string.posting, true, null);
            WenzhengDetailTwEntry entry = new WenzhengDetailTwEntry();
            entry.setClassid(mClassId);
            entry.setDetail_id(mDetailId);
            entry.setUsername(mTwNameInputView.getText().toString());
            entry.setSaytext(mTwContentInputView.getText().toString());
            entry.setKey(mTwVerifyCodeInputView.getText().toString());
            Method method = Method.questions;
            // The token is put into the method path through the format placeholder of the
            // template kept in QUESTIONS_URL.
            method.setMethod(String.format(QUESTIONS_URL, Global.getToken()));
            // A null result class means the reply body is not parsed into a domain; only isSuccess
            // is checked.
            netAccess(method, entry.toBasicNameValuePair(), null, new Callback() {

                @Override
                public void call(Object[] values) {
                    Result result = (Result) values[0];
                    if (result.isSuccess()) {
                        reset();
                        showToast(R.string.post_success);
                    } else {
                        // A failed post loads a new verify-code image and keeps the typed text.
                        updateVerifyCodeView();
                        showToast(R.string.post_failed);
                    }
                    hideProgressDialog();
                }
            });
        }
    }

    private boolean check() {
        // Fields are checked in the order name, content, code, and only the first empty one is
        // reported; for example, a name filled in with empty content shows hint_feedback_content
        // and returns false.
        boolean legal = false;
        if (mTwNameInputView.getText() == null || StringUtils.isEmpty(mTwNameInputView.getText().toString())) {
            showToast(R.string.your_name);
        } else if (mTwContentInputView.getText() == null
                || StringUtils.isEmpty(mTwContentInputView.getText().toString())) {
            showToast(R.string.hint_feedback_content);
        } else if (mTwVerifyCodeInputView.getText() == null
                || StringUtils.isEmpty(mTwVerifyCodeInputView.getText().toString())) {
            showToast(R.string.hint_verifycode);
        } else {
            legal = true;
        }
        return legal;
    }

    /**
     * Null until loadData succeeds; the top bar actions and the page builders read it.
     */
    private WenzhengTalkDetailDomain wenzhengTalkDetailDomain;
    private SimpleListAdapter mBjzlAdapter;

}
