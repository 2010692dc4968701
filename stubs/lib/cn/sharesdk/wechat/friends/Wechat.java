// Stand-in for the share service's chat-app (friends) platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(3, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
