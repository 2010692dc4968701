/*
 * plays one video fullscreen in landscape with a Vitamio VideoView, taking the source path and a
 * start position from the launching intent's "path" and "pos" extras. onCreate runs the Vitamio
 * library check first, and only when it passes does it set up fields, views and the player.
 * mPosition carries the position across pause and resume: onPause records it and stops playback,
 * and onResume seeks back to it and starts again. buffering events toggle a progress bar with rate
 * and percent texts. turning away from landscape, or tapping back, returns the current position as
 * the activity result and finishes.
 */
package com.cd.GovermentApp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cd.GovermentApp.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VedioActivityLandScape extends Base implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    private String defaultUrl = "http://down.ffxia.com/mp4/469.mp4";
    private String sampleUrl = "http://203.0.113.42/file/sample.mp4";

	/**
	 * starts as the default address, but initGlobal replaces it with the "path" extra before
	 * loadVedio reads it.
	 */
	private String path = defaultUrl;
    private Uri uri;
	public static final String isLandScape = "isLandScape";
	private ProgressBar pb;
	private TextView downloadRateView;
	private TextView loadRateView;
	private VideoView mVideoView;
	private MediaController mediaController;

	private static final int REQUEST_CODE_FOR_LANDSCAPE = 101;
	
	/**
	 * position to resume from; it is seeded from the "pos" extra, so the first onResume after
	 * onCreate starts the video there, and it is refreshed on each pause.
	 */
	private long mPosition;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// the orientation and fullscreen flags are applied before setContentView, so the layout is
		// first built in the landscape fullscreen window.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_vedio_land);
		showProgressDialog(R.string.loading,true, null);
		// the loading dialog is up only while the check runs; when the check returns false nothing
		// is set up and the screen closes.
		if (!LibsChecker.checkVitamioLibs(this)){
			showToast(R.string.can_not_play_vedio);
			finishActivity();
		}else {
			hideProgressDialog();
			initGlobal();
			initView();
			loadVedio();
		}
	}
	
	@Override
	protected void initGlobal() {
		super.initGlobal();
		path = getIntent().getStringExtra("path");
		mPosition = getIntent().getLongExtra("pos", 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// each finger-down toggles the top bar between shown and gone, and every event still
		// reaches the default handling.
		case MotionEvent.ACTION_DOWN:
			synchronized (this) {
				findViewById(R.id.top_view).setVisibility(
						findViewById(R.id.top_view).getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void initView() {
		super.initView();
		// the top bar starts hidden over a half-transparent background and appears only after a
		// touch.
		findViewById(R.id.top_view).setVisibility(View.GONE);
		findViewById(R.id.top_view).setBackgroundResource(R.color.black_50_transparent);
		findViewById(R.id.top_back_img).setBackgroundResource(R.color.transparent);
		setTopBack(mClickListener);
		setTopRight(mClickListener);
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

	}

	private void loadVedio() {
		if ("".equals(path)) {
			Toast.makeText(
					VedioActivityLandScape.this,
					"Please edit VideoBuffer Activity, and set path"
							+ " variable to your media file URL/path", Toast.LENGTH_LONG)
					.show();
			return;
		}

		uri = Uri.parse(path);
		mVideoView.setVideoURI(uri);
		mediaController = (MediaController) findViewById(R.id.media_controller);
		mVideoView.setMediaController(mediaController);

		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
				mediaController.hide();
			}
		});
	}

	@Override
	protected void onPause() {
		// the video view is not set up when the Vitamio libraries were missing
		if (mVideoView != null) {
			// the position is read before stopPlayback so that onResume can seek back to it.
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.stopPlayback();
		}
	}
	
	@Override
	protected void onResume() {
		// zero means there is nothing to restore; clearing it after the seek stops a later resume
		// from seeking again unless onPause has stored a new position.
		if (mPosition > 0) {
			mVideoView.seekTo(mPosition);
			mPosition = 0;
			mVideoView.start();
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// any orientation other than landscape ends this screen through changeToPortrate.
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE){
			Toast.makeText(this, "orientation portrate", Toast.LENGTH_SHORT).show();
			changeToPortrate();
		}
	}
	
	private void changeToPortrate(){
		Intent data = new Intent();
		// the current position goes back under "pos", the same key this activity reads on start,
		// so the caller can continue from the same point.
		data.putExtra("pos", mVideoView.getCurrentPosition());
		setResult(RESULT_OK, data);
		finishActivity();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// buffering start pauses the video and shows the cleared rate texts only if it was
		// playing; buffering end always restarts playback and hides them, and true marks every
		// info event as handled.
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
			// extra carries the rate, so a value of 128 shows as "128kb/s" followed by two spaces.
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is shown unchanged, so 45 becomes "45%".
		loadRateView.setText(percent + "%");
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// only the back button reacts, and it returns the position the same way an orientation
			// change does.
			switch (v.getId()) {
			case R.id.top_back:
				changeToPortrate();
				break;

			default:
				break;
			}
		}
	};

}
