// Stand-in for the share service's entry point: hands out the four platforms the app names.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	/**
	 * Empty in this stub; the library sets itself up here.
	 */
	public static void initSDK(Context context) {
	}

	// 未知的平台名返回 null
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name))
			return new SinaWeibo();
		if (QQ.NAME.equals(name))
			return new QQ();
		if (Wechat.NAME.equals(name))
			return new Wechat();
		if (WechatFavorite.NAME.equals(name))
			return new WechatFavorite();
		return null;
	}
}
