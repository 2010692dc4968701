// Stand-in for the share service's Platform: no platform can be reached from here (no sign-in, no network),
// so every action reports back to the listener as not available.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_FOLLOWING_USER = 3;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 4;
	public static final int ACTION_TIMELINE = 5;
	public static final int ACTION_USER_INFOR = 6;
	public static final int ACTION_SHARE = 7;

	public static final int SHARE_WEBPAGE = 4;

	private final int mId;
	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(int id, String name) {
		mId = id;
		mName = name;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * The library starts the platform's sign-in here; this stub only reports onError.
	 */
	public void authorize() {
		notAvailable(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		notAvailable(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		notAvailable(ACTION_SHARE);
	}

	// 结果在主线程上回报，调用后才设置的监听器也能收到
	private void notAvailable(final int action) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (mListener != null)
				mListener.onError(this, action, new UnsupportedOperationException(mName + " 不可用"));
		});
	}

	// 不会发送出去，参数无需保存
	public static class ShareParams {
		public void setShareType(int shareType) {
		}

		public void setUrl(String url) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setTitleUrl(String titleUrl) {
		}
	}
}
