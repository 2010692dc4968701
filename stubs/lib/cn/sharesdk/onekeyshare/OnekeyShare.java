// Stand-in for the share service's one-key share module: show() opens a plain dialog with what would be shared (title, text,
// url); no platform list, no sign-in, nothing is sent. The other settings have nothing to act on here.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mUrl;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setSilent(boolean silent) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setPlatform(String platform) {
	}

	public void setDialogMode() {
	}

	public void addHiddenPlatform(String platform) {
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener listener) {
	}

	public void show(Context context) {
		StringBuilder message = new StringBuilder();
		if (mText != null)
			message.append(mText).append('\n');
		if (mUrl != null)
			message.append(mUrl);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(mTitle)
				.setMessage(message)
				.setPositiveButton("关闭", null)
				.create();
		// 调用方传的是 Application，不是 Activity：对话框得有自己的窗口类型
		if (!(context instanceof Activity))
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		dialog.show();
	}
}
