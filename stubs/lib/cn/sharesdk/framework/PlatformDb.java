// Stand-in for the share service's stored account data (what Platform.getDb() returns): never signed in, so empty.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getToken() {
		return "";
	}

	public String getUserId() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}
}
