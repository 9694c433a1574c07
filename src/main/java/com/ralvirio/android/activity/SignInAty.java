/*
 * Runs a daily sign-in screen with a seven-cell streak strip, a sign button, a list of user tasks
 * and a list of recommended apps. onCreate reads the stored uid and the add, next, times and
 * isSign extras from the launching intent, binds the views, then starts two GET requests whose
 * callbacks fill the app list and the task list. onResume repaints the strip and the button from
 * those values, but only while the stored isLogin flag is true. Tapping the sign button sends a
 * third request; its success callback sets the static isSign flag and switches the button to its
 * signed look. Each request URL carries a hash computed over its own parameter string.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ralvirio.android.adapter.MoreAppAdt;
import com.ralvirio.android.adapter.TaskAdt;
import com.ralvirio.android.bean.MoreApp;
import com.ralvirio.android.bean.UserTask;
import com.ralvirio.android.custom.MyListView;
import com.ralvirio.android.custom.SlidButton;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for its own views and as a checked-change and
 * slide-change listener. markSignedDays and the button text depend on add, next, times and isSign,
 * which come from the intent in onCreate, so onCreate must run before onResume uses them.
 */
public class SignInAty extends Activity implements SlidButton.OnChangedListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private static final String TAG = "签到界面";
	/**
	 * Toggle state for the task list: true means the next tap on the task header hides the list
	 * and shows the closed icon, false means the next tap shows it again.
	 */
	private boolean isClick = true;
	private MyListView mlv_more_app;
	private SharedPreferences sp;
	/**
	 * User id read from preferences; 0 is the default when none is stored, and in that case
	 * tapping the sign button sends no request.
	 */
	private int uid = 0;
	private List<UserTask> taskList;
	/**
	 * Reward shown on the button while today's sign-in is still pending, as "+add"; 0 when the
	 * intent carries no value.
	 */
	private int add;
	/**
	 * Reward shown for tomorrow once today is signed, as "+next"; a successful sign request
	 * replaces the text with the server's own next value.
	 */
	private int next;
	/**
	 * Current streak day passed to markSignedDays; values 1 to 14 mark cells, any other value
	 * leaves the strip untouched.
	 */
	private int times;
	private SharedPreferences.Editor editor = null;
	private ImageView img_top_back;
	private RelativeLayout rellay_user_task;
	private ImageView img_Task;
	private Button btn_sign;
	/**
	 * Static, so the value is shared by every instance of this screen and outlives a single one;
	 * onCreate resets it from the intent (default true) and a successful sign request sets it to
	 * true.
	 */
	private static boolean isSign;
	private TextView tv_bottm;
	private ListView mlv_task;
	private TextView tv_login_state;
	private TextView te_score;
	private TextView te_yi;
	private TextView te_yixia;
	private TextView te_er;
	private TextView te_erxia;
	private TextView te_shan;
	private TextView te_shanxia;
	private TextView te_shi;
	private TextView te_shixia;
	private TextView te_wu;
	private TextView te_wuxia;
	private TextView te_liu;
	private TextView te_liuxia;
	private TextView te_qi;
	private TextView te_qixia;
	/**
	 * Refreshed on every resume and read later by the task list click handler, so logging in on
	 * another screen takes effect when the user returns here.
	 */
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the platform throws,
		// so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_sign_in);
		// Same preferences file that holds uid, isLogin and isNotifi; MODE_PRIVATE limits it to
		// this app.
		sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		uid = sp.getInt("uid", 0);

		Log.v("this", "UID==" + uid);

		Intent intent = getIntent();
		add = intent.getIntExtra("add", 0);
		next = intent.getIntExtra("next", 0);
		times = intent.getIntExtra("times", 0);
		// A missing extra defaults to true, so the screen then shows the already-signed state with
		// the "+next" tomorrow text.
		isSign = intent.getBooleanExtra("isSign", true);
		// Views must be bound before the requests start, because their callbacks write to
		// mlv_more_app, tv_bottm and mlv_task.
		initView();
		showMoreApp();
		// The task request is sent even when uid is 0; only the sign button checks for a missing
		// user.
		userTask(uid);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Read here rather than in onCreate so each return to the screen sees the latest login
		// state.
		isLogin = sp.getBoolean("isLogin", false);
		sp.getBoolean("isNotifi", true);
		// When logged out, neither the strip nor the button is changed, so they keep whatever the
		// layout or an earlier resume set.
		if (isLogin) {
			// Signed case: markSignedDays fills every cell up to times, and the button gets the
			// white text and border_login_01 background of the signed state.
			if (isSign) {
				markSignedDays(times);
				btn_sign.setText("明日签到+" + next);
				btn_sign.setTextColor(Color.WHITE);
				btn_sign.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.border_login_01));
			} else {
				// Unsigned case: the button offers today's reward, and markSignedDays makes the
				// cell for times pulse with the atexe animation.
				btn_sign.setText("今日签到+" + add);
				markSignedDays(times);
			}
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		rellay_user_task = (RelativeLayout) findViewById(R.id.rellay_user_task);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		img_Task = (ImageView) findViewById(R.id.img_Task);
		btn_sign = (Button) findViewById(R.id.btn_sign);
		mlv_more_app = (MyListView) findViewById(R.id.mlv_more_app);
		tv_bottm = (TextView) findViewById(R.id.tv_bottm);
		mlv_task = (ListView) findViewById(R.id.mlv_task);
		// Each top cell (te_yi … te_qi) has a caption view below it (te_yixia … te_qixia);
		// markSignedDays fills the top cells and, in the second week, relabels both rows.
		te_yi = (TextView) findViewById(R.id.te_yi);
		te_yixia = (TextView) findViewById(R.id.te_yixia);
		te_er = (TextView) findViewById(R.id.te_er);
		te_erxia = (TextView) findViewById(R.id.er_yixia);
		te_shan = (TextView) findViewById(R.id.te_shan);
		te_shanxia = (TextView) findViewById(R.id.shan_yixia);
		te_shi = (TextView) findViewById(R.id.te_si);
		te_shixia = (TextView) findViewById(R.id.shi_yixia);
		te_wu = (TextView) findViewById(R.id.te_wu);
		te_wuxia = (TextView) findViewById(R.id.wu_yixia);
		te_liu = (TextView) findViewById(R.id.te_liu);
		te_liuxia = (TextView) findViewById(R.id.lui_yixia);
		te_qi = (TextView) findViewById(R.id.te_qi);
		te_qixia = (TextView) findViewById(R.id.qi_yixia);
		te_score = (TextView) findViewById(R.id.te_jfsd);

		// Only these five views use this activity as their click listener; onClick tells them
		// apart by view id.
		te_score.setOnClickListener(this);
		rellay_user_task.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
		btn_sign.setOnClickListener(this);
		tv_bottm.setOnClickListener(this);

	}

	/**
	 * Switches push delivery with the JPush API and stores the choice as isNotifi; commit writes
	 * synchronously, so the stored value is updated before this method returns.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		editor = sp.edit();
		if (isChecked) {
			JPushInterface.resumePush(getApplicationContext());
			editor.putBoolean("isNotifi", true);
		} else {
			JPushInterface.stopPush(getApplicationContext());
			editor.putBoolean("isNotifi", false);
		}
		editor.commit();
	}

	public void scal(View v) {
	}

	/**
	 * Fills the streak strip for a day count. Every cell before the current one gets the text1
	 * background and white text. The current cell gets text1 when isSign is true, otherwise
	 * border_login_02 plus the atexe animation. Example: day 3 with isSign false fills te_yi and
	 * te_er and makes te_shan pulse.
	 */
	public void markSignedDays(int day) {

		// Loaded once per call; only the single current cell in the chosen case starts it.
		Animation alpha = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.atexe);

		// First week: day 1 to 7 selects a cell directly, and 0 or a negative value reaches the
		// default branch and changes nothing.
		if (day <= 7) {
			switch (day) {
			case 1:
				if (isSign) {
					te_yi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
					te_yi.setTextColor(Color.WHITE);
				} else {
					te_yi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
					te_yi.startAnimation(alpha);
					te_yi.setTextColor(Color.WHITE);
				}
				break;
			case 2:
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				if (isSign) {
					te_er.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
					te_er.setTextColor(Color.WHITE);
				} else {
					te_er.setTextColor(Color.WHITE);
					te_er.startAnimation(alpha);
					te_er.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 3:
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				if (isSign) {
					te_shan.setTextColor(Color.WHITE);
					te_shan.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_shan.startAnimation(alpha);
					te_shan.setTextColor(Color.WHITE);
					te_shan.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));

				}

				break;
			case 4:
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);

				if (isSign) {
					te_shi.setTextColor(Color.WHITE);
					te_shi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_shi.setTextColor(Color.WHITE);
					te_shi.startAnimation(alpha);
					te_shi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 5:
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);
				te_shi.setTextColor(Color.WHITE);
				te_wu.setTextColor(Color.WHITE);

				if (isSign) {
					te_wu.setTextColor(Color.WHITE);
					te_wu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_wu.startAnimation(alpha);
					te_wu.setTextColor(Color.WHITE);
					te_wu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 6:
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_wu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);
				te_shi.setTextColor(Color.WHITE);
				te_wu.setTextColor(Color.WHITE);
				te_liu.setTextColor(Color.WHITE);
				if (isSign) {
					te_liu.setTextColor(Color.WHITE);
					te_liu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_liu.setTextColor(Color.WHITE);
					te_liu.startAnimation(alpha);
					te_liu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 7:
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);
				te_shi.setTextColor(Color.WHITE);
				te_wu.setTextColor(Color.WHITE);
				te_liu.setTextColor(Color.WHITE);
				te_qi.setTextColor(Color.WHITE);
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_wu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_liu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				if (isSign) {
					te_qi.setTextColor(Color.WHITE);
					te_qi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_qi.setTextColor(Color.WHITE);
					te_qi.startAnimation(alpha);
					te_qi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;

			default:
				break;
			}
		} else if (day <= 14 && day > 7){
			te_yixia.setText("8天");
			te_erxia.setText("9天");
			te_shanxia.setText("10天");
			te_shixia.setText("11天");
			te_wuxia.setText("12天");
			te_liuxia.setText("13天");
			te_qixia.setText("14天");
			
			te_yi.setText("+12");
			te_er.setText("+12");
			te_shan.setText("+12");
			te_shi.setText("+12");
			te_wu.setText("+12");
			te_liu.setText("+12");
			te_qi.setText("+12");
			switch (day) {
			case 8:
				if (isSign) {
					te_yi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
					te_yi.setTextColor(Color.WHITE);
				} else {
					te_yi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
					te_yi.startAnimation(alpha);
					te_yi.setTextColor(Color.WHITE);
					
				}
				break;
			case 9:
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				if (isSign) {
					te_er.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
					te_er.setTextColor(Color.WHITE);
				} else {
					te_er.setTextColor(Color.WHITE);
					te_er.startAnimation(alpha);
					te_er.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 10:
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				if (isSign) {
					te_shan.setTextColor(Color.WHITE);
					te_shan.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_shan.startAnimation(alpha);
					te_shan.setTextColor(Color.WHITE);
					te_shan.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));

				}

				break;
			case 11:
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);

				if (isSign) {
					te_shi.setTextColor(Color.WHITE);
					te_shi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_shi.setTextColor(Color.WHITE);
					te_shi.startAnimation(alpha);
					te_shi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 12:
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);
				te_shi.setTextColor(Color.WHITE);
				te_wu.setTextColor(Color.WHITE);

				if (isSign) {
					te_wu.setTextColor(Color.WHITE);
					te_wu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_wu.startAnimation(alpha);
					te_wu.setTextColor(Color.WHITE);
					te_wu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 13:
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_wu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);
				te_shi.setTextColor(Color.WHITE);
				te_wu.setTextColor(Color.WHITE);
				te_liu.setTextColor(Color.WHITE);
				if (isSign) {
					te_liu.setTextColor(Color.WHITE);
					te_liu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_liu.setTextColor(Color.WHITE);
					te_liu.startAnimation(alpha);
					te_liu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;
			case 14:
				te_yi.setTextColor(Color.WHITE);
				te_er.setTextColor(Color.WHITE);
				te_shan.setTextColor(Color.WHITE);
				te_shi.setTextColor(Color.WHITE);
				te_wu.setTextColor(Color.WHITE);
				te_liu.setTextColor(Color.WHITE);
				te_qi.setTextColor(Color.WHITE);
				te_er.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_yi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shan.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_shi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_wu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				te_liu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text1));
				if (isSign) {
					te_qi.setTextColor(Color.WHITE);
					te_qi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.text1));
				} else {
					te_qi.setTextColor(Color.WHITE);
					te_qi.startAnimation(alpha);
					te_qi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border_login_02));
				}
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void OnChanged(boolean checkState) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed here fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.btn_sign:// 签到
			// With no stored user there is no request and no message, so the tap has no visible
			// effect.
			if (uid != 0) {
				httpSgin(uid);
			}
			break;
		case R.id.rellay_user_task:// 任务
			// Hiding uses GONE, so the collapsed list takes no layout space and the views below it
			// move up.
			if (isClick) {
				img_Task.setImageResource(R.drawable.task_close);
				mlv_task.setVisibility(View.GONE);
				isClick = false;
			} else {
				img_Task.setImageResource(R.drawable.task_open);
				mlv_task.setVisibility(View.VISIBLE);
				isClick = true;
			}
			break;
		case R.id.tv_bottm:
			// The footer link is shown only after showMoreApp gets a non-null app list.
			Intent intent = new Intent(SignInAty.this, MoreAppAty.class);
			startActivity(intent);
			break;
		case R.id.te_jfsd:// 积分商城
			startActivity(new Intent(SignInAty.this, ScoreActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Signs the user in for today. The query string is built first and hashed through Util's
	 * customMD5, and the hash goes after it, so the hashed text is exactly the os, uid and v
	 * parameters in that order. Changing the order or the content on one side only would make the
	 * hash cover a different string.
	 */
	private void httpSgin(int uid) {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&uid=" + uid + "&v="
				+ Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=user&op=sign&"
				+ params + hash;
		hc.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) // 通信成功后回掉
			{
				try {
					// A true err value is handled as a successful sign: data.next replaces the
					// button text and isSign becomes true, so a later onResume also draws the
					// signed state.
					if (response.getBoolean("err")) {
						JSONObject obj = response.getJSONObject("data");
						btn_sign.setText("明日签到+" + obj.getInt("next"));
						btn_sign.setTextColor(Color.WHITE);

						isSign = true;
						btn_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_login_01));

					}
					
					// The server's errorMsg is shown whether err is true or false. If err, data,
					// next or errorMsg is missing, JSONException is thrown, so the toast and any
					// remaining updates are skipped.
					Toast.makeText(SignInAty.this,
							response.getString("errorMsg"), Toast.LENGTH_SHORT)
							.show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Requests the recommended apps with the same hashed-parameter scheme but without uid.
	 * ParserJson turns the response into the list, and a null result hides the footer link.
	 */
	private void showMoreApp() {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&v="
				+ Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=sys&op=recapp&"
				+ params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobj) {
				ParserJson pj = new ParserJson();
				List<MoreApp> mlist = pj.moreApp(jsonobj);
				if (mlist != null) {
					MoreAppAdt adt = new MoreAppAdt(SignInAty.this, mlist);
					mlv_more_app.setAdapter(adt);
					tv_bottm.setVisibility(View.VISIBLE);
				} else {
					tv_bottm.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Loads the user's tasks. The parsed list is stored in the taskList field so the item click
	 * handler can read it at tap time.
	 */
	private void userTask(int uid) {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&uid=" + uid + "&v="
				+ Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=user&op=task&"
				+ params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobj) {
				ParserJson pj = new ParserJson();
				taskList = pj.userTaskData(jsonobj);

				// The adapter gets the same list object that the click handler indexes, so a list
				// row position matches a taskList index.
				TaskAdt adt = new TaskAdt(SignInAty.this, taskList);
				mlv_task.setAdapter(adt);
			}

			@Override
			public void onFinish() {

				// Attached in onFinish, not in onSuccess. Each tap reads taskList as it is at that
				// moment, so the handler uses whatever the success callback stored.
				mlv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Uses the isLogin value from the latest onResume; logged-out users get a
						// toast and no navigation.
						if (isLogin) {
							// Only tasks with status 0 open UserTaskActivity with their url and
							// title; rows with any other status ignore the tap without feedback.
							if (taskList.get(position).getStatus() == 0) {
								Intent intent = new Intent(SignInAty.this,
										UserTaskActivity.class);
								intent.putExtra("taskUrl", taskList
										.get(position).getUrl());
								intent.putExtra("title",
										taskList.get(position).getTitle());
								startActivity(intent);
							}
						}
						else {
							Toast.makeText(SignInAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

	}

}
