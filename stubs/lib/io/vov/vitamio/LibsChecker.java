// Stand-in for the video player library's native-library check: the stand-in player needs no native libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/**
	 * Always true here; the library returns false while its native libraries are not yet set up.
	 */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
