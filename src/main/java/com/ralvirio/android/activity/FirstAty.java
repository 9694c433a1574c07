/*
 * Splash screen that loads the saved no-picture flag, checks connectivity in onStart and, on a
 * resume with a network, fetches the app's startup configuration. The configuration reply is
 * copied into StaticData and the "AppData" preferences, and a background task downloads the
 * default picture. When the request finishes, a one-second delay opens the guide screen and closes
 * this one. With no connection a dialog offers the system settings or ends the process; coming
 * back from settings resumes the activity and retries the fetch.
 */
package com.ralvirio.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.util.UpdateManager;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面【非引导页】
 * 
 */
public class FirstAty extends InstrumentedActivity {
	private static final String TAG = "欢迎界面";
	private ImageView img_start_first;
	// 软件版本更新
	private UpdateManager mUpdateManager;
	private SharedPreferences sp;
	// 极光推送
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	/**
	 * Static, so every instance shares it; it is true only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.jiukw.android.MESSAGE_RECEIVED_ACTION";
	/**
	 * Created once, on the first onResume, and unregistered in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;
	private TextView tv_ok_net;
	private TextView tv_cancel_net;
	/**
	 * Keeps the connection-type toast to once per activity instance, even though onStart runs on
	 * every return to the screen.
	 */
	private boolean isShow = false;
	/**
	 * Set before the configuration request, so later onResume calls, such as after a settings
	 * visit, start no second request and no second navigation.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_start_first);

		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(false);

		img_start_first = (ImageView) findViewById(R.id.img_start_first);
		img_start_first.setBackgroundResource(R.drawable.jiukuaiwu_start);

		sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		StaticData.NO_PIC = sp.getBoolean("noPic", false);
	}

	@Override
	public void onStart() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A missing active network and a network that is present but not connected are both
		// treated as offline.
		if (info == null || !info.isConnected()) {
			final AlertDialog build = new AlertDialog.Builder(FirstAty.this)
					.create();
			Window window = build.getWindow();
			// The custom layout is set on the window after show(), because the alert dialog
			// installs its own content when it is first shown and would replace a layout set
			// earlier.
			build.show();
			window.setContentView(R.layout.layout_dialog_net);

			tv_ok_net = (TextView) window.findViewById(R.id.tv_ok_net);
			tv_cancel_net = (TextView) window.findViewById(R.id.tv_cancel_net);
			tv_ok_net.setText("去设置");
			tv_cancel_net.setText("退出");
			tv_ok_net.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						// 3.0以上
						startActivity(new Intent(
								android.provider.Settings.ACTION_SETTINGS));
					} else {
						// 3.0以下
						startActivity(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
					// Closes the dialog so the user comes back to this screen after settings,
					// where onResume tries the configuration request again.
					build.cancel();
				}
			});

			tv_cancel_net.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ends the whole process, not only this activity.
					System.exit(0);
				}
			});
		} else {
			if (!isShow) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					Toast.makeText(this, "已通过WIFI连接网络！", Toast.LENGTH_SHORT)
							.show();
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					Toast.makeText(this, "已通过手机网络连接！", Toast.LENGTH_SHORT)
							.show();
				}
				isShow = true;
			}
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isForeground = true;
		// The fetch needs a network as reported by the utility and no request already started;
		// without a network the splash stays until a later resume.
		if (Util.getInstance().netWorkState(this) && !isLoading) {
			isLoading = true;
			showLogo();
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_one);
		img_start_first.startAnimation(anim);
		// 注册广播
		if (mMessageReceiver == null)
			registerMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(mMessageReceiver);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * 获取应用启动所需的配置内容
	 * 
	 */
	private void showLogo() {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&v="
				+ Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.app-server.example/?mod=android&ac=sys&op=seting&" + params
				+ hash;
		Log.v("this", "logo下载地址" + url);
		hc.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Every field is read from the "data" object; a missing key throws
					// JSONException, which skips the rest of the assignments, the preference
					// commit and the picture download.
					JSONObject obj = response.getJSONObject("data");
					StaticData.LOGO_URL = obj.getString("logo");
					StaticData.ABOUT_US = obj.getString("albut");
					StaticData.LOAD_TXT = obj.getString("bgtext");
					StaticData.HELP_URL = obj.getString("help");
					StaticData.UPDATE_TIME = obj.getString("updatetime");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("BAIDU_STATISTICS_KEY",
							obj.getString("statistics"));
					editor.putString("UPDATE_TIME", obj.getString("updatetime"));
					editor.commit();

					// 开启异步线程解析图片
					new mAsyncTask().execute(obj.getString("goodsbg"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Navigation starts here, not in onSuccess, so it does not depend on the JSON parsing
			// above, whose failures are only printed.
			@Override
			public void onFinish() {
				// 延时
				delayControl();
			}
		});
	}

	/**
	 * 延时操作
	 * 
	 */
	private void delayControl() {
		// 延迟进入操作
		new Handler().postDelayed(new Runnable() {

			// Runs after 1000 ms; finishing this activity means pressing back on the next screen
			// does not return to the splash.
			@Override
			public void run() {
				Intent intent = new Intent(FirstAty.this, FirstGuideAty.class);
				startActivity(intent);
				FirstAty.this.finish();
			}
		}, 1000);
	}

	/**
	 * Builds an update request signed the same way as the configuration request. A true "err" with
	 * "needup" passes the download URL, new version and message to UpdateManager. A true "err"
	 * without it toasts the server's message, and a false "err" only logs "errorMsg".
	 */
	private void checkVersion() {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&v="
				+ Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.app-server.example/?mod=android&ac=sys&op=update&" + params
				+ hash;
		Log.v("this", "检查更新的服务器地址" + url);
		hc.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					boolean err = response.getBoolean("err");
					if (err) {
						JSONObject obj = response.getJSONObject("data");
						boolean needup = obj.getBoolean("needup");
						if (needup) {
							mUpdateManager = new UpdateManager(FirstAty.this,
									obj.getString("url"),
									obj.getString("newv"), obj
											.getString("msg"));
							// 检测更新
							mUpdateManager.checkUpdateInfo();
						} else {
							Toast.makeText(FirstAty.this,
									obj.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Log.e("tags", "版本更新出错！" + response.getString("errorMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; the message line is always added, and the extras line
			// only when Util.isEmpty reports extras as non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!Util.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	// 异步线程转换bitmap
	class mAsyncTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread; the only argument is the picture URL taken from the
			// "goodsbg" configuration field.
			return Util.getInstance().getBitmap(params[0], FirstAty.this);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread after the download, so StaticData.DEAFULT_PIC keeps its
			// previous value until then.
			StaticData.DEAFULT_PIC = result;
			super.onPostExecute(result);
		}

	}
}
