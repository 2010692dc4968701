// Stand-in for the Tencent MTA analytics settings: nothing to set.
package com.tencent.stat;

public class StatConfig {

	public static void setDebugEnable(boolean enable) {
	}
}
