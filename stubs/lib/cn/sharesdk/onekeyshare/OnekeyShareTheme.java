// Stand-in for the ShareSDK one-key share module's theme choice.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
