/*
 * Records page-view statistics around the Frontia Weixin share activity: it fetches the statistics
 * object on creation, then marks each visible period with start and end calls under one tag.
 */
package com.ralvirio.android.wxapi;

import android.os.Bundle;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;
import com.baidu.frontia.api.FrontiaStatistics;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
	private static final String TAG = "微信登陆";
	private FrontiaStatistics stat;

    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	stat = Frontia.getStatistics();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The same TAG is passed in onPause, so each start here pairs with the matching end.
    	stat.pageviewStart(WXEntryActivity.this, TAG);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(WXEntryActivity.this, TAG);
	}
}
