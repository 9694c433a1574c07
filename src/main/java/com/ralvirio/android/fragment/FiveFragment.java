/*
 * Menu screen whose eight clickable rows each open another activity. initView looks up the views
 * and registers this fragment as the click listener for all of them. onClick dispatches on the
 * view id: four rows open WebAty with a different integer "who" extra, and the rest open the scan,
 * feedback, settings and more-apps activities with no extras.
 */
package com.ralvirio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirio.android.activity.CaptureAty;
import com.ralvirio.android.activity.FeedBackAty;
import com.ralvirio.android.activity.MoreAppAty;
import com.ralvirio.android.activity.SettingAty;
import com.ralvirio.android.activity.WebAty;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class FiveFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "频道5";
	private View five = null;
	private TextView tv_settings_five;
	private TextView tv_feedback_five;
	private RelativeLayout rellay_qc_scan;
	private TextView tv_about_us;
	private RelativeLayout rellay_cart;
	private RelativeLayout rellay_logistic_info;
	private RelativeLayout rellay_taobaoOrder;
	private TextView tv_more_app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		five = inflater.inflate(R.layout.layout_five, container, false);
		initView();
		return five;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the same page name as the other fragments.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void initView() {
		tv_settings_five = (TextView) five.findViewById(R.id.tv_settings_five);
		tv_feedback_five = (TextView) five.findViewById(R.id.tv_feedback_five);
		rellay_qc_scan = (RelativeLayout) five.findViewById(R.id.rellay_qc_scan);
		tv_about_us = (TextView) five.findViewById(R.id.tv_about_us);
		rellay_cart = (RelativeLayout) five.findViewById(R.id.rellay_cart);
		rellay_logistic_info = (RelativeLayout) five.findViewById(R.id.rellay_logistic_info);
		rellay_taobaoOrder = (RelativeLayout) five.findViewById(R.id.rellay_taobaoOrder);
		tv_more_app = (TextView) five.findViewById(R.id.tv_more_app);
		
		// Each new clickable view needs both a registration here and a case in onClick.
		tv_settings_five.setOnClickListener(this);
		tv_feedback_five.setOnClickListener(this);
		rellay_qc_scan.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		rellay_cart.setOnClickListener(this);
		rellay_logistic_info.setOnClickListener(this);
		rellay_taobaoOrder.setOnClickListener(this);
		tv_more_app.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A switch on R.id values needs them to be compile-time constants, which holds in an app
		// module but not in an Android library module.
		switch (v.getId()) {
		case R.id.rellay_cart:
			// The "who" value is the only difference among the four WebAty launches: 1 here, 2 for
			// logistics, 3 for the order row, 4 for about us.
			Intent intentC = new Intent(getActivity(),WebAty.class);
			intentC.putExtra("who", 1);
			startActivity(intentC);
			break;
		case R.id.rellay_logistic_info:
			Intent intentL = new Intent(getActivity(),WebAty.class);
			intentL.putExtra("who", 2);
			startActivity(intentL);
			break;
		case R.id.rellay_taobaoOrder:
			Intent intentT = new Intent(getActivity(),WebAty.class);
			intentT.putExtra("who", 3);
			startActivity(intentT);
			break;
		case R.id.rellay_qc_scan:
			// Opens the scanning activity without extras.
			Intent intentS = new Intent(getActivity(), CaptureAty.class);
			startActivity(intentS);
			break;
		case R.id.tv_about_us:
			Intent intentA = new Intent(getActivity(),WebAty.class);
			intentA.putExtra("who", 4);
			startActivity(intentA);
			break;
		case R.id.tv_feedback_five:
			Intent intentFB = new Intent(getActivity(), FeedBackAty.class);
			startActivity(intentFB);
			break;
		case R.id.tv_settings_five:
			Intent intentSE = new Intent(getActivity(), SettingAty.class);
			startActivity(intentSE);
			break;
		// Any id without a case falls through the switch and does nothing.
		case R.id.tv_more_app:
			Intent intentM = new Intent(getActivity(), MoreAppAty.class);
			startActivity(intentM);
			break;
		}
	}
}
