// Stand-in for the video player library's MediaController: a plain view that can be shown and hidden.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaController extends View {

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 控制条就在布局里，不需要另找位置
	public void setAnchorView(View view) {
	}

	public void setTimeOut(int timeout) {
	}

	public void hide() {
		setVisibility(GONE);
	}
}
