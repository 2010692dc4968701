// Stand-in for the share service's one-key share module's platform list; only its button listener type is used.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {

	public interface OnShareButtonClickListener {
		void onClick(View v, List<Object> checkedPlatforms);
	}
}
