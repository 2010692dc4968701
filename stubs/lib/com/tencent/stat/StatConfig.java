// Stand-in for the analytics service's settings: nothing to set.
package com.tencent.stat;

public class StatConfig {

	public static void setDebugEnable(boolean enable) {
	}
}
