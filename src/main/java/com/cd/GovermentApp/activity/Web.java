/*
 * shows web content in a WebView: either an HTML string from the "content" extra or the page at
 * the "url" extra, with JavaScript on and the cache bypassed. onCreate sets up the top bar from
 * the intent flags, configures the WebView and attaches both clients before loading. the view
 * client keeps navigation inside the WebView and drives an error overlay that retries the failed
 * address when tapped, while the chrome client drives the progress bar. the back key steps through
 * the WebView history and closes the screen only when there is nothing left to go back to.
 */
package com.cd.GovermentApp.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.utils.CommonUtils;

public class Web extends Base {

	/**
	 * boolean extra, false by default; when true, the top-right button shares the "url" extra
	 * under the app name.
	 */
	public static final String EXTRA_SHARE = "showShare";
	/**
	 * boolean extra, true by default; passing false hides the top bar and clears handleKitKat.
	 */
	public static String showTop = "showTop";
	private String tempurl;
	private String baseUrl = "";
	private WebView webView;
	private ProgressBar progressBar;
	private JsInterface mJsInterface;

	WebViewClient webViewClient = new WebViewClient() {
		// every link is loaded in this same WebView, and returning true tells the WebView the link
		// has been handled here.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		};

		public void onPageFinished(WebView view, String url) {
			findViewById(R.id.web_progress).setVisibility(View.GONE);
			findViewById(R.id.fit_layout).setVisibility(View.GONE);
		}

		// the overlay and error panel cover the page. tapping the overlay reloads failingUrl,
		// which is final so the listener can capture it, and hides both again.
		public void onReceivedError(WebView view, int errorCode,
				String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			findViewById(R.id.fit_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.web_error_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.fit_layout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							webView.loadUrl(failingUrl);
							findViewById(R.id.web_error_layout).setVisibility(View.GONE);
							findViewById(R.id.fit_layout).setVisibility(View.GONE);
						}
					});

		}
	};

	private WebChromeClient mWebChromClient = new WebChromeClient() {
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			updateWebWidget(title);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// the bar hides above 95 percent and reappears for lower values, so a progress of 40
			// shows it and 96 hides it; the value is set in both cases.
			if (newProgress > 95) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			progressBar.setProgress(newProgress);
		};
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.top_back == v.getId()) {
				finishActivity();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		String title = getIntent().getStringExtra("title");
		if(!getIntent().getBooleanExtra(showTop, true)){
			findViewById(R.id.top_view).setVisibility(View.GONE);
			handleKitKat = false;
		}
		findViewById(R.id.top_title_img).setVisibility(View.VISIBLE)  ;
		setTopBackText(R.string.back);
		setTopBack(onClickListener);
		
		if (getIntent().getBooleanExtra(EXTRA_SHARE, false)) {
			setTopRight(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the share text uses the "url" extra read at click time, not the address of
					// the page now shown.
					CommonUtils.share(Web.this, getString(R.string.app_name),
							getString(R.string.app_name), null, getIntent()
									.getStringExtra("url"));
				}
			});
		}

		webView = (WebView) findViewById(R.id.web);
		webView.getSettings().setUseWideViewPort(true);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		mJsInterface = new JsInterface();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		// file access stays allowed, but on Jelly Bean and later, scripts in file pages may not
		// reach other files or other origins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// the bridge is added only on API 17 and later, where page script can call only methods
		// marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(mJsInterface, "JsInterface");
		}
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(mWebChromClient);
		
		String content = getIntent().getStringExtra("content");
		// a non-empty content string is rendered as UTF-8 HTML with no base URL; otherwise the
		// "url" extra is loaded.
		if (!StringUtils.isEmpty(content)) {
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8",
					null);
		}else {
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
		
	}

	protected void initView() {

	}



	/**
	 * strips the scheme and everything from the first slash onward from the page's original URL,
	 * so a scheme, host and path reduce to the host alone.
	 */
	private void updateWebWidget(String title) {
		String url = webView.getOriginalUrl();
		String http = "http://";
		String https = "https://";
		if (url.contains(http)) {
			url = url.replace(http, "");
		}
		if (url.contains(https)) {
			url = url.replace(https, "");
		}
		if (url.contains("/")) {
			url = url.split("/")[0];
		}
	}

	private void callJs(String jsMethod) {
		String url = "javascript:" + jsMethod;
		// on KitKat and later, the script runs through evaluateJavascript and its result is
		// ignored; older versions load the "javascript:" URL through JsInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(url, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
				}
			});
		} else {
			mJsInterface.callJs(url);
		}
	}

	/**
	 * object exposed to page script under the name "JsInterface"; jsCallJavaTest shows a toast and
	 * returns a fixed string to the calling script.
	 */
	class JsInterface {
		@JavascriptInterface
		private void callJs(String url) {
			webView.loadUrl(String.format(url));
		}

		@JavascriptInterface
		public String jsCallJavaTest() {
			showToast("js callback") ;
			return "call java return";
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = false;
		// only a back key going down is consumed: it goes back in the page history when possible
		// and closes the screen otherwise; all other key events get the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finishActivity();
			}
			dispatch = true;
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

}
