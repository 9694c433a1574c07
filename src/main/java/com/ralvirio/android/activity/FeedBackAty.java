/*
 * Collects a feedback message and sends it to the server, but only for a user recorded as logged
 * in. The login flag and user id are read once from the "AppData" preferences in onCreate, onClick
 * sends the send-button press to sendFeedBack, and sendFeedBack builds a signed GET request. The
 * JSON reply then either shows a success toast and closes the screen or shows a failure toast.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈界面
 */
public class FeedBackAty extends Activity implements OnClickListener{
	private static final String TAG = "反馈界面";
	private Button btn_send;
	private EditText edit_feedBack;
	private ImageView img_top_back;
	/**
	 * Read once in onCreate, so a login made while this screen is open is not seen until the
	 * screen is created again.
	 */
	private boolean isLogin = false;// 是否登录
	/**
	 * Defaults to 0 when the preferences hold no "uid"; it is sent as text in the "uid" parameter.
	 */
	private int uid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_feedback);
		SharedPreferences sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		isLogin = sp.getBoolean("isLogin", false);
		uid = sp.getInt("uid", 0);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		btn_send = (Button) findViewById(R.id.btn_send);
		edit_feedBack = (EditText) findViewById(R.id.edit_feedBack);
		btn_send.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.btn_send:
			if (isLogin) {
				sendFeedBack(uid + "");
			}else {
				Toast.makeText(FeedBackAty.this, "您还未登录！", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}

	}

	private void sendFeedBack(String uid) {
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
        String imei = mTm.getDeviceId();
        // Trimmed, so a message of only spaces counts as empty and reaches the else branch.
        String msg = edit_feedBack.getText().toString().trim();
        
        if (msg.length()!=0&&!"".equals(msg)) {
        	AsyncHttpClient hc = new AsyncHttpClient();
        	String params = "conten=" + Uri.encode(msg) + "&id=" + imei + "&os=android&uid=" + uid + "&v=" + Util.getInstance().currentVersionCode(this);
        	// The hash is taken over the decoded parameters, so it covers the raw message while
        	// the URL carries the encoded form: "a b" is sent as "a%20b" but hashed as "a b".
        	String hash = "&hash=" + Util.getInstance().customMD5(Uri.decode(params));
        	String url = "http://www.app-server.example/?mod=android&ac=sys&op=dofeed&" + params + hash;
        	hc.get(url, new JsonHttpResponseHandler(){

        		@Override
        		public void onSuccess(JSONObject response) {
        			try {
						boolean err = response.getBoolean("err");
						// A true "err" is treated as a successful submit and closes the screen;
						// false keeps the screen open so the user can try again.
						if (err) {
							Toast.makeText(FeedBackAty.this, "提交成功！", Toast.LENGTH_SHORT).show();
							FeedBackAty.this.finish();
						}else {
							Toast.makeText(FeedBackAty.this, "提交失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		}
        		
        	});
		}else {
			Toast.makeText(FeedBackAty.this, "提交信息不能为空！", Toast.LENGTH_SHORT).show();
		}
        
	}

}
