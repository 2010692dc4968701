// Stand-in for the share service's one-key share module's theme choice.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
