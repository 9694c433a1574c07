/*
 * Shows the first-launch guide as four swipeable pages, inflated from layouts and given to
 * WelcomeVpagerAdt. The only way out of the guide is the button on the last page. It clears
 * "isFirst" in the "welcome" preferences, so FirstGuideAty sends later launches straight to the
 * main screen, then opens the main screen and closes this one.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.ralvirio.android.adapter.WelcomeVpagerAdt;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面（非界面）
 * 
 */
public class FirstViewPagerAty extends Activity implements OnClickListener {
	private static final String TAG = "引导页（非界面）";
	private ViewPager viewPager;
	private SharedPreferences sp = null;
	private ImageView img_start_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_welcome);
		// Called before sp is assigned; sp is read only in onClick, which cannot run before
		// onCreate returns.
		showWelcome();
		sp = getSharedPreferences("welcome", Context.MODE_PRIVATE);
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

	private void showWelcome() {
		viewPager = (ViewPager) findViewById(R.id.viewPager_welcome);
		View welcome1 = LayoutInflater.from(this).inflate(
				R.layout.layout_welcome1, null);
		View welcome2 = LayoutInflater.from(this).inflate(
				R.layout.layout_welcome2, null);
		View welcome3 = LayoutInflater.from(this).inflate(
				R.layout.layout_welcome3, null);
		View welcome4 = LayoutInflater.from(this).inflate(
				R.layout.layout_welcome4, null);
		// The list order is the page order, so welcome4 is the last page shown.
		List<View> mlist = new ArrayList<View>();
		mlist.add(welcome1);
		mlist.add(welcome2);
		mlist.add(welcome3);
		mlist.add(welcome4);

		WelcomeVpagerAdt adt = new WelcomeVpagerAdt(mlist);
		viewPager.setAdapter(adt);

		// The start button is inside the fourth page's view, so it is looked up there and not with
		// the activity's findViewById.
		img_start_app = (ImageView) welcome4.findViewById(R.id.img_start_app);
		img_start_app.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_start_app:
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isFirst", false);
			// commit writes synchronously, so the flag is stored before the main screen starts.
			edit.commit();

			Intent intent = new Intent(FirstViewPagerAty.this, MainAty.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

}
