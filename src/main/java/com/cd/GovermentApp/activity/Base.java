/*
 * Shared base for the app's activities. onCreate locks portrait orientation, records the screen
 * size and registers the analytics and push hooks. onResume recolours the system bars and applies
 * the KitKat status-bar handling while handleKitKat is set. Subclasses set a layout and then call
 * initGlobal and initView; the top-bar helpers look up ids such as top_title and top_back, so that
 * layout must contain them. netAccess runs NetAccess in an AsyncTask and hands the Result to a
 * Callback from onPostExecute. The toActivity overloads either build an Intent with slide
 * animations or broadcast a Container to an ACTIVITY_JUMP action.
 */
package com.cd.GovermentApp.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.NetAccess;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.dao.domain.DomainObject;
import com.cd.GovermentApp.support.core.system.SystemBarTintManager;
import com.cd.GovermentApp.support.core.utils.GlobalActivityUtil;
import com.cd.GovermentApp.support.core.utils.InternetUtil;
import com.cd.GovermentApp.support.core.utils.ViewUtil;
import com.cd.GovermentApp.system.Container;
import com.squareup.picasso.Picasso;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Base extends FragmentActivity {
	protected static final String TITLE = "title";
	/**
	 * Filled by getScreenSize, which onCreate calls once.
	 */
	protected int screenWidth, screenHeight;
	private Dialog mDialog;
	protected Picasso mPicasso;
	/**
	 * Holds at most one dialog: showProgressDialog dismisses the previous one before replacing it,
	 * and hideProgressDialog nulls the field after dismissing.
	 */
	protected Dialog progressDialog;
	protected ProgressBar mProgressbar;
	protected TextView mProgressText;
	protected Toast toast;

	protected static final int RQF_PAY = 1;
	/**
	 * Defaults to true, so onResume acts on the bars unless a subclass calls
	 * setHandleKitKatEnable(false) before its first onResume.
	 */
	protected boolean handleKitKat = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		StatService.registerActivityLifecycleCallbacks(getApplication());
		getScreenSize();
		PushAgent.getInstance(this).onAppStart();
	}

	protected void initView() {
	}

	protected void initGlobal() {
		// Uses the same lazy creation as getPicasso, so either may run first without a second
		// instance being built.
		if (mPicasso == null)
			mPicasso = Picasso.with(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies only on Lollipop and later; the KitKat branch below checks for API 19 exactly,
		// so the two never both act on one device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && handleKitKat) {
			getWindow().setStatusBarColor(
					getResources().getColor(R.color.black));
			getWindow().setNavigationBarColor(
					getResources().getColor(R.color.black));
		}

		// The no-argument form passes tint=true, so on KitKat the status bar is tinted black
		// instead of top_view being padded.
		if (handleKitKat)
			handleKitKatNavigationBarHeight();

		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	public void netAccess(final Method method,
			final List<BasicNameValuePair> data, Class<?extends DomainObject> clazz,
			final Callback callback) {
		this.netAccess(method, data, false, clazz, callback);
	}

	/**
	 * toArray and clazz go straight to NetAccess, and the shorter overload passes toArray=false.
	 * The callback receives the Result as objects[0].
	 */
	public void netAccess(final Method method,
			final List<BasicNameValuePair> data, final boolean toArray,
			Class<? extends DomainObject> clazz, final Callback callback) {

		startTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected Result doInBackground(Object... objects) {
				// Runs off the main thread; the network work must not touch views here.
				return NetAccess.netAccess(method, data, toArray, clazz);
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so callbacks may update views directly.
				callback.call(result);
			}
		});
	}

	protected void setHandleKitKatEnable(boolean handle) {
		handleKitKat = handle;
	}

	protected void handleKitKatNavigationBarHeight(boolean tint, int color) {
		// Acts only on API 19. The status bar is made translucent so content draws beneath it.
		// tint=false pushes top_view down by the status-bar height. tint=true paints the colour
		// resource behind the bar through SystemBarTintManager.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View topView = findViewById(R.id.top_view);
			int topHeight = ViewUtil.getStatusBarHeight(this);

			if (!tint) {
				// Layouts without top_view get no padding, and no exception is raised.
				if (topView != null) {
					topView.setPadding(0, topHeight, 0, 0);
				}
			} else {

				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);

				tintManager.setStatusBarTintResource(color);
			}
		}
	}

	public void handleKitKatNavigationBarHeight() {
		handleKitKatNavigationBarHeight(true, R.color.black);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs are dismissed here, so neither stays showing after the activity is
		// destroyed.
		clearDialog();
	}

	private void clearDialog() {
		hideLoadingDialog();
		hideProgressDialog();
	}

	public Picasso getPicasso() {
		if (mPicasso == null)
			mPicasso = Picasso.with(this);
		return mPicasso;
	}

	protected void getScreenSize() {
		screenWidth = ViewUtil.getScreenWidth();
		screenHeight = ViewUtil.getScreenHeight();
	}

	/**
	 * 
	 * @param parseInt
	 * @return false if (-1==parseInt)
	 */
	protected boolean errorParseInt(int parseInt) {
		// Any value other than -1 counts as valid: 5 and -2 both return true, and only -1 returns
		// false.
		return (-1 != parseInt);
	}

	/**
	 * Sends the flag under the key showMainTop, with the action com.cd.GovermentApp.showMainTop,
	 * through Global's broadcast helper.
	 */
	protected void showMainTop(boolean show) {
		Bundle data = new Bundle();
		data.putBoolean("showMainTop", show);
		Global.sendCustomBroadcast("com.cd.GovermentApp.showMainTop", data);
	}

	protected void setViewText(TextView tv) {
		// Resets the view: it empties the text and drops any tag object stored on it.
		tv.setText("");
		tv.setTag(null);
	}

	protected String textSpacing(String text) {
		return "　" + text;
	}

	protected void setTopTitle(int Rid) {
		((TextView) findViewById(R.id.top_title)).setText(Rid);
	}

	protected void setTopBackText(int Rid) {
		setTopBackText(getString(Rid));
	}

	/**
	 * The label is made visible before its text is set, so it shows even if the layout starts it
	 * hidden.
	 */
	protected void setTopBackText(String text) {
		(findViewById(R.id.top_back_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_back_text)).setText(text);
	}

	protected void showTimeOutDialog(final Callback callback) {
		showTimeOutDialog(R.string.net_time_out, callback);
	}

	protected void showTimeOutDialog(int dialogContentResId,
			final Callback callback) {
		final Dialog dialog = new Dialog(this);
		// Because the dialog cannot be cancelled, back and outside taps leave it open; only the
		// two buttons close it.
		dialog.setCancelable(false);

		ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm);
		((TextView) dialog.findViewById(R.id.dialog_content))
				.setText(dialogContentResId);
		((TextView) dialog.findViewById(R.id.dialog_ok)).setText(R.string.confirm);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes a null array rather than an array holding one null. The callback
						// must therefore not index objects.
						callback.call((Object[]) null);
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	protected void showNetErrorTipLayout(boolean show,
			final Callback callback) {
		// Requires a layout containing error_layout. When the layout is hidden, an earlier
		// listener is left attached.
		final LinearLayout errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show && callback != null)
			errorLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					errorLayout.setVisibility(View.GONE);
					// Called with an empty argument array after the layout is hidden, so a retry
					// starts with the tip already gone.
					callback.call();
				}
			});
	}

	protected void hideLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	protected void finishActivity() {
		// The back key also ends up here, so every exit through this path uses the stay/side_out
		// animation.
		finish();
		overridePendingTransition(R.anim.stay, R.anim.side_out);
	}

	protected void setTopTitle(String s) {
		((TextView) findViewById(R.id.top_title)).setText(s);
	}

	protected void setTopRightText(int resId) {
		((TextView) findViewById(R.id.top_right_text)).setText(resId);
	}

	protected void setTopRightTextListener(View.OnClickListener listener) {
		findViewById(R.id.top_right_text_layout).setOnClickListener(listener);
	}

	protected void setTopRight(View.OnClickListener onClick) {
		// top_right_2 is optional and gets the same listener as top_right; top_right itself must
		// exist.
		if(findViewById(R.id.top_right_2) != null){
			findViewById(R.id.top_right_2).setVisibility(View.VISIBLE);
			findViewById(R.id.top_right_2).setOnClickListener(onClick);
		}
		findViewById(R.id.top_right).setVisibility(View.VISIBLE);
		findViewById(R.id.top_right).setOnClickListener(onClick);
	}

	protected void setTopRightRes(int resId) {
		((ImageView) findViewById(R.id.top_right)).setImageResource(resId);
	}

	protected void setBackVisibility(boolean v) {
		// The back area and its image are always toggled together.
		findViewById(R.id.top_back).setVisibility(v ? View.VISIBLE : View.GONE);
		findViewById(R.id.top_back_img).setVisibility(
				v ? View.VISIBLE : View.GONE);
	}

	protected void setTopBackRes(int resId) {
		((ImageView) findViewById(R.id.top_back_img)).setImageResource(resId);
	}

	protected void setTopBack(View.OnClickListener onClick) {
		// The image is made visible, but only top_back receives the listener.
		findViewById(R.id.top_back_img).setVisibility(View.VISIBLE);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);
		findViewById(R.id.top_back).setOnClickListener(onClick);
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void alert(int resId) {
		alert(getString(resId));
	}

	public void alert(int resId,
			final GlobalActivityUtil.AlertCallback alertCallback) {
		alert(getString(resId), alertCallback);
	}

	protected void alert(String message) {
		GlobalActivityUtil.alert(this, message, false, null);
	}

	protected void alert(String message,
			GlobalActivityUtil.AlertCallback alertCallback) {
		GlobalActivityUtil.alert(this, message, false, alertCallback);
	}

	protected void cursorPosition(EditText editText) {
		CharSequence mySelectableContent = editText.getText();
		if (mySelectableContent instanceof Spannable) {
			Spannable mySelectableText = (Spannable) mySelectableContent;
			Selection.setSelection(mySelectableText,
					mySelectableContent.length());
		}
	}

	protected void toActivityForResult(Class act, Bundle data,
			int requestCode, int enter, int leave) {

		Intent intent = new Intent(this, act);
		if (data != null)
			intent.putExtras(data);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enter, leave);
	}

	protected void toActivityForResult(Class act, Bundle data, int requestCode) {
		toActivityForResult(act, data, requestCode, R.anim.side_in, R.anim.stay);
	}

	public void toActivity(Class act, Bundle data) {
		toActivity(act, data, R.anim.side_in, R.anim.stay);
	}

	public void toActivity(Class act, Bundle data, int enter, int leave) {
		toActivity(act, data, 0, enter, leave);
	}

	public void toActivity(Class act, Bundle data, int flag) {
		toActivity(act, data, flag, R.anim.side_in, R.anim.stay);
	}

	public void toActivity(Class act, Bundle data, int flag, int enter,
			int leave) {
		Intent intent = new Intent(this, act);
		// A flag of 0 means no flags are set, which is how the overloads without flags delegate.
		// data may be null.
		if (flag != 0)
			intent.setFlags(flag);
		if (data != null)
			intent.putExtras(data);
		startActivity(intent);
		// Called right after startActivity, so the enter and leave animations apply to this
		// transition.
		overridePendingTransition(enter, leave);
	}

	/**
	 * 使用广播模块加载
	 * 
	 * @param container
	 * @param data
	 */
	public void toActivity(Container container, Bundle data) {
		toActivity(container, data, 0);
	}

	public void toActivity(Container container, Bundle data, int flags) {
		// Starts no activity itself. The Container is broadcast under the extra name for a
		// receiver of ACTIVITY_JUMP, and no transition animation is applied.
		Intent intent = new Intent("com.cd.GovermentApp.ACTIVITY_JUMP");
		intent.putExtra("name", container);
		if (flags != 0)
			intent.setFlags(flags);
		if (data != null)
			intent.putExtras(data);
		sendBroadcast(intent);
	}

	public void goTo(Class act, Bundle data) {
		toActivity(act, data);
	}

	public void showToast(String string) {
		// Uses the application context and centres the toast on screen.
		Toast toast = Toast.makeText(getApplicationContext(), string,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public <P, T extends AsyncTask<P, ?, ?>> void startTask(T task, P... args) {
		// The netAccess tasks pass no args.
		InternetUtil.startMyTask(task, args);
	}

	public void debug(String text) {
		Log.d("debug", text);
	}

	public void info(String text) {
		// Prefixes the subclass name so log lines show which activity wrote them; every helper
		// here logs under the tag "debug".
		Log.i("debug", this.getClass().getSimpleName() + "\n" + text);
	}

	public void error(String text) {
		Log.e("debug", text);
	}

	public void debug(int resId) {
		debug(getString(resId));
	}

	public void sendCustomBroadcast(String action, Bundle data) {
		Intent intent = new Intent(action);
		if (data != null)
			intent.putExtras(data);
		sendBroadcast(intent);
	}

	public void showProgressDialog(int messageId, boolean cancelable,
			DialogInterface.OnCancelListener onCancelListener) {
		// Clears any current dialog first, so at most one is tracked. The dialog is indeterminate,
		// and cancelable decides whether back or an outside tap cancels it. onCancelListener may
		// be null.
		hideProgressDialog();
		try {
			progressDialog = ProgressDialog.show(Base.this, null,
					getString(messageId), true, cancelable, onCancelListener);
			progressDialog.show();
		} catch (Exception e) {
			error("progress dialog error");
			error(e.toString());
		}
	}

	public void hideProgressDialog() {
		// The reference is only cleared while the dialog is showing. A dismissed dialog that is
		// still referenced stays until the next show replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		// Back is consumed and routed through finishActivity for the slide-out animation.
		// Returning true stops the default handling; other keys go to super.
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Empty hooks for subclasses to override.
	 */
	protected void paySuccess() {

	}

	protected void payCancel() {

	}

	protected void payFailed() {

	}

	public void systemSetNetwork() {
		GlobalActivityUtil.alert(this,
				getString(R.string.network_setting), true,
				new GlobalActivityUtil.AlertCallback() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onConfirm() {
						// API 11 and later opens the general settings screen; older versions open
						// security settings. Cancelling does nothing.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							// 3.0以上打开设置界面
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(
									Settings.ACTION_SECURITY_SETTINGS));
						}
					}
				});
	}

}
