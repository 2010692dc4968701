/*
 * Settings screen that shows the current cache size and app version. Its rows clear the cache,
 * check for updates, share the app, and open the feedback and about pages in Web. Clearing goes
 * through DataCleanManager with a listener. That listener posts its completion work to the UI
 * thread before it touches views.
 */
package com.cd.GovermentApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cd.GovermentApp.R;
import com.cd.GovermentApp.support.core.utils.Log;
import com.cd.GovermentApp.support.core.utils.VersionControler;
import com.cd.GovermentApp.utils.CommonUtils;
import com.cd.GovermentApp.utils.DataCleanManager;

public class Setting extends Base{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        setTopBack(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        setTopBackText(getIntent().getIntExtra("title", R.string.back));
        setTopTitle(R.string.setting);

        // The size is measured once, when the screen is built. Afterwards only the clear action
        // changes the label, by blanking it.
        long size = DataCleanManager.getAllCacheSize(this);
        ((TextView)findViewById(R.id.setting_cache_size)).setText(DataCleanManager.getFormatSize(size));
        ((TextView)findViewById(R.id.version)).setText("V"+ VersionControler.getCurVersion(this));

        findViewById(R.id.setting_clear_cache).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });

        findViewById(R.id.setting_check_update).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Main.checkUpdate(Setting.this,true);
            }
        });

        findViewById(R.id.setting_check_share).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The app name fills both the second and third arguments, with null in the fourth.
                CommonUtils.share(Setting.this,getString(R.string.app_name),getString(R.string.app_name),null,"http://www.portal.example/app/app.shtml");
            }
        });

        findViewById(R.id.setting_feedback).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The page address is passed to Web under the "url" key of the extras.
                bundle.putString("url", "http://api.portal.example/gov_app/html/detail?page=feedback");
                toActivity(Web.class,bundle);
            }
        });

        findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://api.portal.example/gov_app/html/detail?page=aboutme");
                toActivity(Web.class,bundle);
            }
        });
    }

    private void clearCache(){
        DataCleanManager.deleteAllCacheFile(this, new DataCleanManager.OnClearCacheListener() {
            @Override
            public void onCacheClearSizeChange(long size) {
                // Intermediate sizes are only logged; the screen is updated once, on completion.
                Log.d("Appsetting", "===>size:" + size);
            }

            @Override
            public void onCacheClearComplete() {
                hideLoadingDialog();
                // Views are changed inside runOnUiThread, so this works whichever thread calls the
                // listener. The size label is blanked instead of being set to a new value.
                Setting.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView)findViewById(R.id.setting_cache_size)).setText("");
                        showToast(R.string.clear_complete);
                    }
                });
            }
        });
    }
}
