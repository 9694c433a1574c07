/*
 * Shows the signed-in user's profile: name, avatar, and whether email and phone are verified.
 * onCreate builds the views once. onResume re-reads the user from the "AppData" shared preferences
 * each time the screen returns, and for a non-zero uid asks the server for the user's task list.
 * The response sets the labels of the two buttons. For an unverified task, it attaches an
 * mOnClickListener that opens UserTaskActivity with that task's URL and title.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.bean.UserTask;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 
 * @Description TODO(个人信息页面)
 */
public class AfterLoginAty extends Activity {
	private ImageView img_top_back;
	private ImageView img_user_SmallImg; // 用户头像
	private TextView tv_user_name; // 用户名称
	private Button btn_checkemail;
	private Button btn_checkphone;
	private SharedPreferences sp;
	private static final String TAG = "个人信息";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_after_login);
		sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		// The image loader is initialised here, before onResume displays any avatar.
		Util.getInstance().initImageLoader(this);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长

		// Read in onResume rather than onCreate, so changes made on other screens show when the
		// user comes back.
		String userName = sp.getString("userName", "");// 用户名
		int uid = sp.getInt("uid", 0);
		String avatar = sp.getString("avatar", "");

		tv_user_name.setText(userName);
		// An empty avatar string falls back to the built-in not-logged-in picture.
		if ("".equals(avatar)) {
			img_user_SmallImg.setImageResource(R.drawable.avater_unlogin);
		} else {
			//如果头像有
			ImageLoader.getInstance().displayImage(avatar, img_user_SmallImg);
		}

		// 获取验证邮件和手机号的信息
		if (uid != 0) {
			// A uid of 0 is the default when none is stored, so no request is made and the buttons
			// keep their layout state.
			userTask(uid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);// 返回
		btn_checkemail = (Button) findViewById(R.id.btn_checkemail);// 认证邮箱
		btn_checkphone = (Button) findViewById(R.id.btn_checkphone);// 认证手机
	    img_user_SmallImg=(ImageView) findViewById(R.id.img_user_SmallImg);// 用户头像
		img_top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取验证邮件和手机号的信息
	 * 
	 * @param uid
	 */
	private void userTask(int uid) {
		AsyncHttpClient hc = new AsyncHttpClient();
		// 任务列表
		String params = "os=android" + "&uid=" + uid + "&v="
				+ Util.getInstance().currentVersionCode(this);
		// The hash is computed over the exact parameter string that is sent, so the order os, uid,
		// v must stay identical in both.
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/"
				+ "?mod=android&ac=user&op=task&" + params + hash;

		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<UserTask> taskList = pj.userTaskData(response);

				// Tasks are matched by exact title text, and any other titles are skipped. A
				// status of 1 marks the task verified, and that branch sets no click listener.
				for (int i = 0; i < taskList.size(); i++) {
					if (taskList.get(i).getTitle().equals("验证电子邮件")) {
						if (taskList.get(i).getStatus() == 1) {
							btn_checkemail.setText("已验证");
						} else {
							btn_checkemail.setText("认证邮箱");
							btn_checkemail.setOnClickListener(new mOnClickListener(
									taskList.get(i).getUrl(), taskList.get(i)
											.getTitle()));
						}
					} else if (taskList.get(i).getTitle().equals("验证手机号")) {
						if (taskList.get(i).getStatus() == 1) {
							btn_checkphone.setText("已验证");
						} else {
							btn_checkphone.setText("认证手机");
							btn_checkphone.setOnClickListener(new mOnClickListener(
									taskList.get(i).getUrl(), taskList.get(i)
											.getTitle()));
						}
					}
				}
			}
		});
	}

	/**
	 * Holds one task's URL and title so that each button opens its own task page.
	 */
	class mOnClickListener implements OnClickListener {
		String url;
		String title;

		public mOnClickListener(String taskUrl, String taskTitle) {
			super();
			this.url = taskUrl;
			this.title = taskTitle;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AfterLoginAty.this,
					UserTaskActivity.class);
			intent.putExtra("taskUrl", url);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

}
