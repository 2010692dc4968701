/*
 * Static helpers that activities call to move between screens, share a page, restyle views and
 * toggle favorites. The navigation helpers put ids into a Bundle under "class_id" and "detail_id"
 * and pass it to Base.toActivity, while the bottom tab is lit through a broadcast instead. Sharing
 * builds a ShareSDK OnekeyShare, and favoriting rewrites the shared Method.favorite URL before
 * posting through Base.netAccess.
 */
package com.cd.GovermentApp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

import com.cd.GovermentApp.Constants;
import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.activity.ArticleDetailViewActivity;
import com.cd.GovermentApp.activity.Base;
import com.cd.GovermentApp.activity.CommentActivity;
import com.cd.GovermentApp.activity.SearchActivity;
import com.cd.GovermentApp.activity.WriteLetterActivity;
import com.cd.GovermentApp.entry.PostFavoriteEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.GlobalActivityUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.system.Container;

import java.util.List;

public class CommonUtils {

	/**
	 * Captured when the class loads, so favorite always formats from this pattern rather than from
	 * the URL it last wrote into Method.favorite.
	 */
	private static final String FAVORITE_URL = Method.favorite.getMethod();

	/**
	 * 是否退出程序
	 */
	public static void outAppAlert(final Activity context) {
		final String message = context.getString(R.string.out_app);
		GlobalActivityUtil.alert(context, message, true, new GlobalActivityUtil.AlertCallback() {

			// Cancelling does nothing; confirming finishes this activity and then kills the whole
			// process, not only the activity.
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				context.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	/**
	 * 点亮底部菜单栏
	 * 
	 * @param base
	 * @param container
	 */
	public static void lightBottomTab(Base base, Container container) {
		// The Container is serialized under the key "container", so whatever receives
		// updateBottomTab must read that key to know which tab to light.
		Bundle extra = new Bundle();
		extra.putSerializable("container", container);
		base.sendCustomBroadcast(Constants.Action.updateBottomTab, extra);
	}

	/**
	 * 计算ViewPager里的View尺寸
	 * 
	 * @param vp
	 * @param position
	 */
	public static void handleViewHeight(ViewPager vp, int position) {

		// The position is used as an index into the views currently attached to the pager; when no
		// child sits at that index the pager's height is left unchanged.
		View view = vp.getChildAt(position);
		if (view != null) {

			// This is the last measured height, so the child must already have been measured, or
			// the pager is given a height of 0.
			int height = view.getMeasuredHeight();
			ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
			layoutParams.height = height;
			vp.setLayoutParams(layoutParams);
		}

	}

	/**
	 * 文章详细
	 * 
	 * @param base
	 * @param classid
	 * @param id
	 */
	public static void toArticleDetailView(Base base, String classid, Integer id) {
		Bundle extra = new Bundle();
		extra.putString("class_id", classid);
		extra.putInt("detail_id", id);
		base.toActivity(ArticleDetailViewActivity.class, extra);
	}

	/**
	 * 分享新闻资讯
	 * 
	 * @param base
	 * @param title
	 * @param content
	 * @param thumb
	 * @param url
	 */
	public static void share(Base base, String title, String content, String thumb, String url) {

		// A null platform name preselects nothing, so control goes to the else branch of
		// shareByMob and the chooser dialog is shown.
		shareByMob(null, base, title, content, thumb, url);

	}

	/**
	 * When name equals Wechat.NAME, the URL is shared as a webpage straight through the Wechat
	 * platform and the OnekeyShare built here is never shown. Any other name, or null, shows it in
	 * dialog mode with Sina Weibo and Wechat favorites hidden.
	 */
	public static void shareByMob(final String name, final Base base, final String title, String content, String thumb,
			final String url) {

		final Context context = Global.getContext();

		final OnekeyShare oks = new OnekeyShare();

		oks.setTitle(context.getString(R.string.share_title));
		oks.setTitleUrl(url);
		// The title only becomes the share text; the share's own title starts as the fixed
		// share_title string.
		if (title != null)
			oks.setText(title);
		String defaultthumb = "http://a5.mzstatic.com/us/r30/Purple69/v4/fd/67/04/fd67040b-7f57-ddb4-a3e0-3e1380c37c3a/icon175x175.png";
		if (!StringUtils.isEmpty(defaultthumb))
			oks.setImageUrl(defaultthumb);

		oks.setUrl(url);
		oks.setComment("comment");
		oks.setSite(base.getString(R.string.app_name));
		oks.setSiteUrl(url);

		oks.setSilent(false);

		oks.setTheme(OnekeyShareTheme.CLASSIC);
		if (name != null)
			oks.setPlatform(name);
		oks.setDialogMode();
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(WechatFavorite.NAME);

		if (QQ.NAME.equals(name))
			oks.setShareFromQQAuthSupport(true);

		if (Wechat.NAME.equals(name)) {

			Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);

			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(url);
			sp.setSiteUrl(url);
			sp.setTitleUrl(url);

			wechat.share(sp);

		} else {
			// Runs when a platform button in the dialog is pressed: the button's tag holds its
			// Platform, and for the platform whose id is 5 the share title is replaced by the
			// article title.
			oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {

				@Override
				public void onClick(View v, List<Object> checkedPlatforms) {

					Platform pl = (Platform) v.getTag();
					int id = pl.getId();
					System.out.println("id=" + id + ",tag=" + v.getTag().toString());
					switch (id) {
					case 5:
						oks.setTitle(title);
						break;
					}

				}
			});
			oks.show(context);

		}
	}

	/**
	 * 全局搜索
	 * 
	 * @param base
	 */
	public static void globalSearch(Base base) {
		base.toActivity(SearchActivity.class, null);
	}

	/**
	 * 撰写信件
	 * 
	 * @param mContext
	 */
	public static void toWriteLetter(Base mContext) {
		mContext.toActivity(WriteLetterActivity.class, null);
	}

	/**
	 * 跳转到评论
	 * 
	 * @param base
	 * @param mDetailId
	 * @param mClassId
	 */
	public static void toCommentActivity(Base base, int mDetailId, String mClassId) {
		Bundle extra = new Bundle();
		extra.putInt("detail_id", mDetailId);
		extra.putString("class_id", mClassId);
		base.toActivity(CommentActivity.class, extra);
	}

	/**
	 * 设置TextView的字体
	 * 
	 * @param base
	 * @param textView
	 * @param fontPath
	 */
	public static void setTextViewFont(Base base, TextView textView, String fontPath) {
		AssetManager mgr = base.getAssets();// 得到AssetManager
		Typeface tf = Typeface.createFromAsset(mgr, fontPath);// 根据路径得到Typeface
		textView.setTypeface(tf);// 设置字体
	}

	/**
	 * 收藏\取消收藏
	 * 
	 * @param base
	 * @param mClassId
	 * @param mDetailId
	 * @param isFavorite
	 * @param callback
	 */
	public static void favorite(Base base, String mClassId, int mDetailId, boolean isFavorite, Callback callback) {
		Method method = Method.favorite;
		// Replaces the method string on the shared Method.favorite constant with the class id,
		// detail id and current token filled in, so that URL stays there until the next call.
		method.setMethod(String.format(FAVORITE_URL, mClassId, mDetailId, Global.getToken()));
		PostFavoriteEntry favoriteEntry = new PostFavoriteEntry();
		// A true isFavorite sends the favorite option and false sends un_favorite, both to the
		// same endpoint.
		favoriteEntry.setOption(isFavorite ? PostFavoriteEntry.favorite : PostFavoriteEntry.un_favorite);
		base.netAccess(method, favoriteEntry.toBasicNameValuePair(), null, callback);
	}
}
