// Stand-in for the video player library's VideoView: a black view that takes the URI, reports prepared and keeps a
// playback position (it runs on the clock while playing); it fetches and decodes nothing. Buffering start and end are
// reported to the info listener around the prepare, as a player reports its first fill.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {

	private Uri mUri;
	private MediaPlayer mPlayer;
	private boolean mPrepared;
	private boolean mPlaying;
	private long mPosition;
	private long mStartedAt;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaController mMediaController;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setVideoURI(Uri uri) {
		stopPlayback();
		mUri = uri;
		open();
	}

	// 打开视频：在主线程上报告已就绪
	private void open() {
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mPlayer != player)
				return;
			info(player, MediaPlayer.MEDIA_INFO_BUFFERING_START);
			mPrepared = true;
			mStartedAt = SystemClock.uptimeMillis();
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(player);
			info(player, MediaPlayer.MEDIA_INFO_BUFFERING_END);
		});
	}

	private void info(MediaPlayer player, int what) {
		if (mOnInfoListener != null && mPlayer == player)
			mOnInfoListener.onInfo(player, what, 0);
	}

	public void start() {
		if (mPlaying)
			return;
		mPlaying = true;
		mStartedAt = SystemClock.uptimeMillis();
		// stopPlayback 之后再播放，重新打开同一地址
		if (mPlayer == null && mUri != null)
			open();
	}

	public void pause() {
		mPosition = getCurrentPosition();
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying && mPrepared;
	}

	public void seekTo(long msec) {
		mPosition = msec;
		mStartedAt = SystemClock.uptimeMillis();
	}

	public long getCurrentPosition() {
		return isPlaying() ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
	}

	public void stopPlayback() {
		mPlayer = null;
		mPrepared = false;
		mPlaying = false;
		mPosition = 0;
	}

	public void setBufferSize(int bufSize) {
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
	}

	public void showMediaController(boolean show) {
		if (mMediaController != null)
			mMediaController.setVisibility(show ? VISIBLE : GONE);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	/**
	 * The listener is dropped in this stub, so no buffering percent is ever reported, unlike the
	 * library's VideoView.
	 */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
	}
}
