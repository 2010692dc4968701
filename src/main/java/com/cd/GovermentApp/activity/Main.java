/*
 * Hosts the main tab bar and runs each tab's activity inside this one through a
 * LocalActivityManager, showing its window in the content frame. Tabs are built from the Container
 * values that do not need their own life. Switching goes through showTab, either from a tab click
 * or from the jump broadcast; containers that do need their own life are launched as separate
 * activities instead. The embedded activities follow this activity's resume, pause and destroy
 * through the dispatch calls, and an update check runs once at start-up.
 */
package com.cd.GovermentApp.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cd.GovermentApp.Constants;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.UpdateDomain;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.NetAccess;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.utils.GlobalActivityUtil;
import com.cd.GovermentApp.support.core.utils.InternetUtil;
import com.cd.GovermentApp.support.core.utils.VersionControler;
import com.cd.GovermentApp.system.Container;
import com.cd.GovermentApp.utils.CommonUtils;

/**
 * 主界面: 底部六个tab, 每个tab的Activity嵌在内容区里, 第一次选中时启动, 之后一直保留
 */
public class Main extends Base {

    /**
     * Custom actions received only by mReceiver; the sender puts a Container under "name" for
     * jumps and a boolean "showMainTop" for the top bar.
     */
    private static final String ACTION_JUMP = "com.cd.GovermentApp.ACTIVITY_JUMP";
    private static final String ACTION_SHOW_TOP = "com.cd.GovermentApp.showMainTop";

    LocalActivityManager mActivityManager;
    private FrameLayout mContent;
    private LinearLayout mTabs;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_JUMP.equals(action)) {
                Container container = (Container) intent.getSerializableExtra("name");
                if (container.isNeedLife()) {
                    toActivity(container.getActivity(), intent.getExtras());
                } else {
                    showTab(container);
                }
            } else if (Constants.Action.updateBottomTab.equals(action)) {
                // Only moves the highlight; the content frame is left unchanged.
                lightTab((Container) intent.getSerializableExtra("container"));
            } else if (ACTION_SHOW_TOP.equals(action)) {
                // A missing showMainTop extra counts as true, so the top bar is shown.
                findViewById(R.id.main_top).setVisibility(
                        intent.getBooleanExtra("showMainTop", true) ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With singleMode true, only the most recently started embedded activity stays resumed;
        // dispatchCreate restores their saved state and must run before any tab is started.
        mActivityManager = new LocalActivityManager(this, true);
        mActivityManager.dispatchCreate(savedInstanceState);
        initView();

        IntentFilter filter = new IntentFilter(ACTION_JUMP);
        filter.addAction(Constants.Action.updateBottomTab);
        filter.addAction(ACTION_SHOW_TOP);
        registerReceiver(mReceiver, filter);

        showTab(Container.AFFAIR);
        // false means the check stays silent when the app is already up to date.
        checkUpdate(this, false);
    }

    @Override
    protected void initView() {
        mContent = (FrameLayout) findViewById(R.id.main_content);
        mTabs = (LinearLayout) findViewById(R.id.main_tabs);
        String[] names = getResources().getStringArray(R.array.main_tab_names);
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab((Container) v.getTag());
            }
        };
        // i counts only the tabs actually built, so names are matched to the containers without
        // their own life in declaration order, and the array needs at least that many entries.
        int i = 0;
        for (Container container : Container.values()) {
            if (!container.isNeedLife()) {
                TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab, mTabs, false);
                tab.setText(names[i++]);
                // The tag is the Container itself, which both the click handler and lightTab read
                // back from the view.
                tab.setTag(container);
                tab.setOnClickListener(tabClick);
                mTabs.addView(tab);
            }
        }
        findViewById(R.id.main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.globalSearch(Main.this);
            }
        });
        findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(Setting.class, null);
            }
        });
    }

    /**
     * 显示tab对应的Activity, 以container的名字为id, 已启动的直接复用
     */
    private void showTab(Container container) {
        Intent intent = container.getIntent();
        intent.setClass(this, container.getActivity());
        View view = mActivityManager.startActivity(container.getName(), intent).getDecorView();
        // Only the chosen window stays in the frame; the other tabs stay alive in the manager but
        // are detached from view.
        mContent.removeAllViews();
        mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        lightTab(container);
    }

    private void lightTab(Container container) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            // Compared by identity, which works because Container is an enum, and a deserialized
            // enum resolves to the same constant.
            tab.setSelected(tab.getTag() == container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        // Forwarded before super, so the embedded activity pauses first; isFinishing tells it
        // whether it is being finished too.
        mActivityManager.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no broadcast reaches the receiver while the embedded
        // activities are being destroyed.
        unregisterReceiver(mReceiver);
        mActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    /**
     * 返回键先到这里, 不交给嵌入的tab(它们的返回键会结束自己和主界面)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up event are consumed, and only the up event opens the exit
            // prompt, so one press shows it once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                CommonUtils.outAppAlert(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 检查更新: 服务器版本比当前版本新时提示下载, 否则在用户主动检查时提示已是最新版本
     */
    public static void checkUpdate(final Activity activity, final boolean showNewest) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected Result doInBackground(Object... objects) {
                // Runs off the UI thread; onPostExecute then runs on the UI thread with this
                // result.
                return NetAccess.netAccess(Method.update, null, UpdateDomain.class);
            }

            @Override
            protected void onPostExecute(Result result) {
                // A failed or empty response ends the check with no message, even when the user
                // asked for it.
                if (!result.isDataSuccess()) {
                    return;
                }
                final UpdateDomain update = (UpdateDomain) result.getData();
                if (isNewer(update.getVersion(), VersionControler.getCurVersion(activity))) {
                    GlobalActivityUtil.alert(activity, activity.getString(R.string.new_version, update.getVersion()),
                            true, new GlobalActivityUtil.AlertCallback() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
                                }
                            });
                } else if (showNewest) {
                    Toast.makeText(activity, R.string.newest_version, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Compares dot-separated versions part by part as integers, treating a missing part as zero.
     * For example, server 1.2.10 against current 1.2.9 differs at the third part, where 10 > 9, so
     * the result is true. By contrast, 1.2 against 1.2.0 is equal at every part and returns false.
     * Each part must be a decimal integer, or parseInt throws NumberFormatException.
     */
    private static boolean isNewer(String server, String current) {
        String[] s = server.split("\\.");
        String[] c = current.split("\\.");
        for (int i = 0; i < Math.max(s.length, c.length); i++) {
            int a = i < s.length ? Integer.parseInt(s[i]) : 0;
            int b = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
