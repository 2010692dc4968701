/*
 * Starts the share SDK, attaches one click listener to six views, and offers private routines to
 * authorize a platform, fetch its user profile, or open a one-key share dialog. The authorize and
 * profile routines register a PlatformActionListener. Its callbacks pack the outcome into a
 * Message (what is the request kind, arg1 the outcome code, arg2 the SDK action, obj the platform)
 * and post it through UIHandler back to this activity. handleMessage dispatches on what, turns
 * arg2 into a label, and leaves the per-request handler to build and toast the final text.
 */
package com.dortetor.mobsharesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;

import com.dortetor.mobsharesdk.utils.ShareSDKUtils;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class MyActivity extends Activity implements Handler.Callback {
	/**
	 * Request kinds carried in Message.what; handleMessage picks its branch by these, so the two
	 * values must stay distinct.
	 */
	private static final int AUTH = 101;
	private static final int GET_USER_INFO = 102;
	
	/**
	 * Outcome codes carried in Message.arg1; an arg1 outside these three leaves the toast text as
	 * the bare action label in both UI handlers.
	 */
	private static final int SUCCESS =1;
	private static final int FAILED=2;
	private static final int CANCEL=3;
	/**
	 * Log tag shared by both UI handlers.
	 */
	private String tag="ShareSDK";
	
	
	// 点击事件目前不做任何处理
	private View.OnClickListener mClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The SDK is initialised before the click listener is wired, so no click can reach
        // ShareSDK ahead of initSDK.
        initGlobal();
        findViewById(R.id.weibo_auth).setOnClickListener(mClickListener);
        findViewById(R.id.qq_autch).setOnClickListener(mClickListener);
        findViewById(R.id.get_weibo_info).setOnClickListener(mClickListener);
        findViewById(R.id.get_qq_info).setOnClickListener(mClickListener);
        findViewById(R.id.weibo_share).setOnClickListener(mClickListener);
        findViewById(R.id.qq_share).setOnClickListener(mClickListener);
    }
    //全局的初始化事件
    private void initGlobal(){
    	ShareSDK.initSDK(this);
    }
    
    private void share(String platName){ 
    	
    	// The application context, not the activity, is handed to show below.
    	Context context = getApplicationContext();
		OnekeyShare oks = new OnekeyShare();

		// title标题
		oks.setTitle("title");
		// titleUrl 标题跳转链接
		oks.setTitleUrl("http://mob.com");
		// text是分享文本
		String customText = "custome text";
		// customText is a non-null literal here, so setText always runs.
		if(customText != null) {
			oks.setText(customText);
		}
		
		// imageUrl是图片的网络路径
		oks.setImageUrl("https://ss2.baidu.com/-vo3dSag_xI4khGko9WTAnF6hhy/super/whfpf%3D425%2C260%2C50/sign=7bb87bcd3c87e9504242a02c76056771/8ad4b31c8701a18b4a6e6641982f07082838fe33.jpg");
		// url 分享链接
		oks.setUrl("http://wwww.baidu.com");
		// comment是我对这条分享的评论
		oks.setComment("comment");
		// site是分享此内容的网站名称
		oks.setSite("site");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.sitehome.example");

		// venueName是分享社区名称
		oks.setVenueName("sharesdk");
		// venueDescription是分享社区描述
		oks.setVenueDescription("This is a beautiful place!");

		// 是否直接分享（true则直接分享）
		oks.setSilent(false);
		// Every option is applied before show, which is the last call on oks.
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		//在这里面实现platform的功能
		if(platName!=null){
			// A null platName skips setPlatform and leaves the platform unset on oks.
			oks.setPlatform(platName);
		}
		// QQ.NAME.equals(platName) stays false without throwing when platName is null.
		if(QQ.NAME.equals(platName)){
			oks.setShareFromQQAuthSupport(true);
		}
		// Dialog mode is set before show so it affects the shown share UI.
		oks.setDialogMode();
		// 由oks实现显示
		oks.show(context);
    }
    
    

    
    //获取用户的个人信息
    private void getUserInfo(String plat){
    	// Fetches the profile of the named platform; the listener posts one GET_USER_INFO message
    	// per outcome.
    	Platform platform=ShareSDK.getPlatform(plat);
    	platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// The throwable is only printed; the message carries just FAILED, the action and
				// the platform.
				t.printStackTrace();
				Message msg = new Message();
				msg.what = GET_USER_INFO;
				msg.arg1 = FAILED;
				msg.arg2 = action;
				msg.obj = plat;
				UIHandler.sendMessage(msg, MyActivity.this);
			}
			
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				
				Message msg = new Message();
				msg.what = GET_USER_INFO;
				msg.arg1 = SUCCESS;
				msg.arg2 = action;
				msg.obj = plat;
				Bundle data = new Bundle();
				// Only the success path attaches the result map, under the key "data" that
				// getUserInfoUIHandle reads back.
				data.putSerializable("data",res);
				msg.setData(data);
	        	UIHandler.sendMessage(msg, MyActivity.this);
			}

			
			@Override
			public void onCancel(Platform plat, int action) {
				Message msg = new Message();
				msg.what = GET_USER_INFO;
				msg.arg1 = CANCEL;
				msg.arg2 = action;
				msg.obj = plat;
	        	UIHandler.sendMessage(msg, MyActivity.this);
			}
		});
    	// The result arrives only through the listener set above, not as a return value.
    	platform.showUser(null);
    	
    }
    
    
    /**
     * Sets the listener before authorize() starts, so a result that arrives at once still reaches
     * this activity.
     */
    private void auth(String plat){
    	Platform platform=ShareSDK.getPlatform(plat);
    	//授权结果回调
    	platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform plat, int action, Throwable t) {
				t.printStackTrace();
				Message msg = new Message();
				msg.what = AUTH;
				msg.arg1 = FAILED;
				msg.arg2 = action;
				msg.obj = plat;
	        	UIHandler.sendMessage(msg, MyActivity.this);
			}
			
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = AUTH;
				msg.arg1 = SUCCESS;
				msg.arg2 = action;
				msg.obj = plat;
	        	UIHandler.sendMessage(msg, MyActivity.this);
			}
			
			@Override
			public void onCancel(Platform plat, int action) {
				Message msg = new Message();
				msg.what = AUTH;
				msg.arg1 = CANCEL;
				msg.arg2 = action;
				msg.obj = plat;
	        	UIHandler.sendMessage(msg, MyActivity.this);
			}
		});
    	//authorize
    	platform.authorize();
    	
    }
    /**
     * text comes in as the action label from actionToString and is replaced for each known
     * outcome; for example, arg1 = CANCEL on a platform named QQ toasts "QQ authorization
     * canceled".
     */
    private void authUIHandle(Message msg,Platform plat,String text){
    	int result=msg.arg1;
    	switch(result){
    	case SUCCESS:
    		//成功的时候
    		text = plat.getName() + " get token: " + plat.getDb().getToken();
    		// On success the token and user fields come from the platform's stored data (getDb),
    		// which authorize has just filled.
    		Log.d(tag, "token:"+plat.getDb().getToken()+",userId:"+plat.getDb().getUserId()+",userName:"+plat.getDb().getUserName()+",userIcon:"+plat.getDb().getUserIcon());
    		// Success shows two toasts: the user id first, then the token line.
    		Toast.makeText(this, plat.getDb().getUserId(), Toast.LENGTH_SHORT).show();
    		break;
    	case CANCEL:
    		text = plat.getName() + " authorization canceled";
    		break;
    	case FAILED:
    		text = plat.getName() + " caught error";
    		break;
    	}
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    
    /**
     * Unlike authUIHandle, this keeps the action label and appends it; for example, SUCCESS with
     * arg2 = Platform.ACTION_USER_INFOR gives "<name> completed at ACTION_USER_INFOR".
     */
    private void getUserInfoUIHandle(Message msg, Platform plat, String text){
    	int result=msg.arg1;
    	switch(result){
    	case SUCCESS:
    		// Unchecked cast of the map stored under "data" in onComplete; only the SUCCESS
    		// message carries it.
    		HashMap<String, Object> userInfoMap=(HashMap<String, Object>) msg.getData().getSerializable("data");
    		// The formatted profile only goes to the log; the toast shows just the platform name
    		// and action label.
    		String userInfo=ShareSDKUtils.format("", userInfoMap);
    		Log.d(tag, "user_info_json:"+userInfo);
    		text = plat.getName() + " completed at " + text;
    		break;
    	case CANCEL:
    		text = plat.getName() + " canceled at " + text;
    		break;
    	case FAILED:
    		text = plat.getName() + " caught error at " + text;
    		break;
    	}
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    	
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		// Messages whose what is neither AUTH nor GET_USER_INFO fall through untouched.
		switch(msg.what){
		case AUTH:
			// obj is always the Platform set by the listener callbacks, so the cast holds for both
			// kinds.
			Platform plat=(Platform) msg.obj;
			String text = actionToString(msg.arg2);
			authUIHandle(msg, plat, text);
			break;
		case GET_USER_INFO:
			Platform userInfoPlat=(Platform) msg.obj;
			String userInfoStr=actionToString(msg.arg2);
			getUserInfoUIHandle(msg, userInfoPlat, userInfoStr);
			break;
		}
		return false;
	}
	
	//将action 转变为结果提示
	public static String actionToString(int action) {
		String sresult="UNKNOWN";
		switch (action) {
		case Platform.ACTION_USER_INFOR: {
			sresult="ACTION_USER_INFOR";
			break;
		}
		case Platform.ACTION_SHARE: {
			sresult="ACTION_SHARE";
			break;
		}
		case Platform.ACTION_FOLLOWING_USER: {
			sresult="ACTION_FOLLOWING_USER";
			break;
		}
		case Platform.ACTION_SENDING_DIRECT_MESSAGE: {
			sresult="ACTION_SENDING_DIRECT_MESSAGE";
			break;
		}
		case Platform.ACTION_TIMELINE: {
			sresult="ACTION_TIMELINE";
			break;
		}
		case Platform.ACTION_AUTHORIZING: {
			sresult="ACTION_AUTHORIZING";
			break;
		}
		case Platform.ACTION_GETTING_FRIEND_LIST: {
			sresult="ACTION_GETTING_FRIEND_LIST";
			break;
		}
		}
		return sresult;
	}

}
