/*
 * Lists the app's screens, pairing each constant with the Activity class that shows it and a flag
 * that is false for the six tab screens and true for the list and web screens. Each constant
 * builds one Intent in its constructor, and getIntent returns that same instance to every caller
 * for as long as the enum is loaded.
 */
package com.cd.GovermentApp.system;

import android.app.Activity;
import android.content.Intent;

import com.cd.GovermentApp.activity.QueryDetailListView;
import com.cd.GovermentApp.activity.SecondListActivity;
import com.cd.GovermentApp.activity.ServiceDetailListView;
import com.cd.GovermentApp.activity.SimpleListActivity;
import com.cd.GovermentApp.activity.TabAffair;
import com.cd.GovermentApp.activity.TabAnnounce;
import com.cd.GovermentApp.activity.TabPublic;
import com.cd.GovermentApp.activity.TabQuery;
import com.cd.GovermentApp.activity.TabService;
import com.cd.GovermentApp.activity.TabWenzheng;
import com.cd.GovermentApp.activity.Web;

public enum Container {
	
	AFFAIR(false,TabAffair.class),
	PUBLIC(false,TabPublic.class),
	SERVICE(false,TabService.class),
	WENZHENG(false,TabWenzheng.class),
	QUERY(false,TabQuery.class),

	ANNOUNCE(false,TabAnnounce.class),
 
	SERVICE_LIST(true,ServiceDetailListView.class),
	
	QUERY_LIST(true,QueryDetailListView.class),
	
	SIMPLE_LIST_SERVICE(true,SimpleListActivity.class),
	
	SECOND_LIST_SERVICE(true,SecondListActivity.class),
	
	WEB(true,Web.class),
	
	/**
	 * WEB and QUERY_WEB open the same Web activity and differ only by constant, which callers can
	 * tell apart through getName.
	 */
	QUERY_WEB(true,Web.class);
	
	
	
	private boolean needLife=false;
	
	private Intent intent;
	
	private Class<? extends Activity> activity;
	
	private Container(boolean needLife,Class<? extends Activity> activity){
		this.needLife=needLife;
		this.activity=activity;
		intent=new Intent();
	}

	public Intent getIntent() {
		return intent;
	}

	public  String getName() {
		return name();
	}

	public boolean isNeedLife() {
		return needLife;
	}

	public Class<? extends Activity> getActivity() {
		return activity;
	}
	
	
	
}
