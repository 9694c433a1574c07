/*
 * Shows three switches for night mode, no-picture mode and push messages, loads their saved states
 * from the AppData preferences, and saves each change at once. Night mode also changes the window
 * brightness through Util. No-picture mode also updates StaticData.NO_PIC, which SearchAty reads
 * for later pages. The push switch resumes or stops JPush.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralvirio.android.custom.SlidButton;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置界面：夜间模式、无图模式、消息推送
 */
public class SettingAty extends Activity {
	private static final String TAG = "设置界面";
	private TextView tv_top_back;
	private SlidButton slid_night, slid_noPic, slid_notifi;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_setting);
		sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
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
		tv_top_back = (TextView) findViewById(R.id.tv_top_back);
		slid_night = (SlidButton) findViewById(R.id.slid_night);
		slid_noPic = (SlidButton) findViewById(R.id.slid_noPic);
		slid_notifi = (SlidButton) findViewById(R.id.slid_notifi);
		// 显示保存的状态
		slid_night.setChecked(sp.getBoolean("isNight", false));
		slid_noPic.setChecked(sp.getBoolean("noPic", false));
		// Push defaults to on, while night and no-picture modes default to off.
		slid_notifi.setChecked(sp.getBoolean("isNotifi", true));

		// Listeners are attached only after the saved states are shown, so showing them cannot run
		// the handlers below.
		tv_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 夜间模式
		slid_night.setOnChangedListener(new SlidButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				// Saved first, then applied to this window at once.
				sp.edit().putBoolean("isNight", checkState).commit();
				Util.getInstance().setScreenBrightness(getWindow(), checkState);
			}
		});
		// 无图模式
		slid_noPic.setOnChangedListener(new SlidButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				sp.edit().putBoolean("noPic", checkState).commit();
				// Both the preference and StaticData.NO_PIC are written, so code reading either
				// one sees the new value.
				StaticData.NO_PIC = checkState;
			}
		});
		// 消息推送
		slid_notifi.setOnChangedListener(new SlidButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				if (checkState) {
					// JPush is resumed or stopped with the application context, and the saved
					// isNotifi then records the chosen state.
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
				sp.edit().putBoolean("isNotifi", checkState).commit();
			}
		});
	}
}
