/*
 * Shows a full-screen splash with a seconds countdown, then opens either the guide screen or the
 * main screen and closes itself. With network it first logs in and stores the returned token, then
 * asks for a start-screen picture and a display time. Without network, or when login fails, it
 * shows the bundled image and keeps the default five seconds. Both paths end in splashEnd, which
 * signals the handler at once or starts a sleeping thread that signals it later, and in
 * splashTimeCounter, which drives the on-screen countdown. splashTime and splashSeconds are shared
 * with the start-screen response, so they must be set before either call runs.
 */
package com.cd.GovermentApp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cd.GovermentApp.Global;
import com.cd.GovermentApp.R;
import com.cd.GovermentApp.domain.StartPic;
import com.cd.GovermentApp.entry.LoginEntry;
import com.cd.GovermentApp.net.Method;
import com.cd.GovermentApp.net.NetAccess;
import com.cd.GovermentApp.net.Result;
import com.cd.GovermentApp.support.core.Callback;
import com.cd.GovermentApp.support.core.utils.InternetUtil;
import com.cd.GovermentApp.support.core.utils.StringUtils;
import com.cd.GovermentApp.utils.TimeCounter;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * 程序开启首先显示的Activity, 显示时间为{@code splashTime},
 * 
 * <p>
 * 该Activity显示开机动画和广告， 如果动画时间小于{@code splashTime},
 * 则会等待到{@code splashTime}之后进入下一个Activity否则会立即进入下一个Activity
 * 
 */
public class SplashActivity extends Base {

    /** Hander里面的已完成信号 */
    private final static int SPLASH_END = 1;

    private Context mContext;
    /** 和{@code waitSplash(long)}的参数有关 */
    private int splashTime = 5000;
    /**
     * Seconds shown by the countdown; the start-screen response overwrites it and splashTime with
     * its delay time.
     */
    private int splashSeconds = 5;

    /**
     * Created on the UI thread, so handleMessage runs there even when the message is sent from the
     * sleeping thread in waitSplash.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SPLASH_END:
                // 如果时间到了则关闭当前activity
                if (Global.getSpBoolean("isFirst", true)) {
                    toActivity(GuideActivity.class, null);
                } else {
                    toActivity(Main.class, null);
                }

                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return to it.
                finish();
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleKitKat = false;
        StatConfig.setDebugEnable(true);
        StatService.trackCustomEvent(this, "onCreate", "");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // set full screen
        setContentView(R.layout.splash_layout);
        // Captured before any network call, so the wait left in splashEnd shrinks by however long
        // the login and picture requests take.
        final long startTime = System.currentTimeMillis();
        if (!InternetUtil.hasInternet()) {
            justSplashEnd(startTime);
        } else {
            // The start-screen request is made only after a successful login; the Boolean passed
            // to the callback arrives as values[0].
            updateToken(new Callback() {
                
                @Override
                public void call(Object[] values) {
                    boolean getTokenSuccess = (Boolean) values[0];
                    if (getTokenSuccess) {
                        getScreenPic(new Callback() {
                            
                            @Override
                            public void call(Object[] values) {
                                String picUrl = (String) values[0];
                                if (!StringUtils.isEmpty(picUrl)) {
                                    // An empty URL leaves the logo view untouched; a non-empty one
                                    // is loaded into it asynchronously.
                                    getPicasso().load(picUrl).into((ImageView) findViewById(R.id.splash_logo));
                                }
                                splashEnd(startTime);
                                splashTimeCounter(splashSeconds);
                            }
                        });
                    } else {
                        justSplashEnd(startTime);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Shared fallback for no network and for a failed login; getScreenPic never ran, so the
     * default 5000 ms and 5 seconds apply.
     */
    private void justSplashEnd(long startTime) {
        //无网络或获取token失败时显示默认启动图
        ((ImageView)findViewById(R.id.splash_logo)).setImageResource(R.drawable.splash);
        splashEnd(startTime);
        splashTimeCounter(splashSeconds);
    }

    /**
     * Both listener callbacks are wrapped in runOnUiThread, so the TextView is only updated on the
     * main thread.
     */
    private void splashTimeCounter(int seconds) {
        TimeCounter.getTimeCounter(seconds).setOnTimeListener(new TimeCounter.OnTimeListener() {

            @Override
            public void onTimesUp() {
                // When time is up the label is set to 0 directly instead of relying on the last
                // onTimeChange value.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        ((TextView)findViewById(R.id.splash_time_remain)).setText(String.valueOf(0));
                    }
                });
            }

            @Override
            public void onTimeChange(final int seconds) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        ((TextView)findViewById(R.id.splash_time_remain)).setText(String.valueOf(seconds));
                    }
                });
            }
        }).start();
    }

    private void splashEnd(long startTime) {
        long endTime = System.currentTimeMillis();
        // Example: with splashTime 5000 and 1200 ms spent on login and the picture lookup, dTime
        // is 1200 and waitSplash(3800) is called. If the calls took 6000 ms, the message is sent
        // at once; an exact 5000 gives waitSplash(0).
        int dTime = (int) (endTime - startTime);

        if (dTime > splashTime) {
            mHandler.sendEmptyMessage(SPLASH_END);
        } else {
            waitSplash(splashTime - dTime);
        }
    }
    
    private void getScreenPic(final Callback callback) {
        startTask(new AsyncTask<Object, Object, Result>() {
            
            @Override
            protected Result doInBackground(Object... objects) {
                return NetAccess.getStartScreen(Method.startScreen);
            }

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                // On failure an empty string is passed, so the caller skips the picture load and
                // the default timing stays.
                if (result.isDataSuccess()) {
                    StartPic pic = (StartPic) result.getData();
                    // The countdown and the close timer both take this value; it takes effect
                    // because splashEnd and splashTimeCounter are called after the callback.
                    splashSeconds = pic.getDelay_time();
                    // Example: a delay_time of 3 starts the countdown at 3 and sets splashTime to
                    // 3000 ms.
                    splashTime = splashSeconds * 1000;
                    callback.call(pic.getPic().getPic_480x800());
                } else {
                    callback.call("");
                }
            }
        });
    }
    
    private void updateToken(final Callback callback) {
        startTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected Result doInBackground(Object... params) {
                LoginEntry entry = new LoginEntry();
                return NetAccess.login(entry.toBasicNameValuePair());
            }

            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                hideProgressDialog();
                // On success the token is stored through Global under the key "token" before the
                // callback runs.
                if (result.isSuccess()) {
                    String token = (String) result.getData();
                    Global.setSpString("token", token);
                    callback.call(true);
                } else {
                    callback.call(false);
                }
            }

        });
    }

    /**
     * 就是线程睡眠一定的时间则为{@code Handler}发送信号去关闭Activity
     */
    public void waitSplash(final long waitTime) {

        // Sleeping on a separate thread keeps the UI thread free, and the end signal goes through
        // mHandler so the activity switch happens on the UI thread. An interrupt skips the signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread();
                    Thread.sleep(waitTime);
                    mHandler.sendEmptyMessage(SPLASH_END);
                } catch (InterruptedException e) {

                }
            }
        }).start();

    }

}
