/*
 * Hosts the favourites screen as three tabs, each backed by a fragment in the fralay_collect
 * container. setTabSelection runs one transaction that first hides every fragment already created.
 * It then adds the chosen fragment on first use, or shows it again later, so each fragment is
 * built once and keeps its state while hidden. Each selection also colours the chosen tab's label
 * red and shows only that tab's underline. The back image finishes the activity.
 */
package com.ralvirio.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.fragment.CollectAllFragment;
import com.ralvirio.android.fragment.CollectBuyFragment;
import com.ralvirio.android.fragment.CollectRemindFragment;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 
 * @Description TODO(收藏（非界面）)
 */
public class CollectAty extends FragmentActivity implements OnClickListener {
	private static final String TAG = "收藏（非界面）";
	private ImageView img_top_back;
	private TextView tv_collect_all, tv_collect_remind, tv_collect_three;
	private View v_one, v_two, v_three;
	private CollectAllFragment allFragment;
	private CollectBuyFragment threeFragment;
	private CollectRemindFragment remindFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_collect);
		initView();
		// The fragment manager must be set before setTabSelection, which uses it to begin the
		// transaction.
		fragmentManager = getSupportFragmentManager();
		// 第一次启动时选中第0个tab
		setTabSelection(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		tv_collect_all = (TextView) findViewById(R.id.tv_collect_all);
		tv_collect_remind = (TextView) findViewById(R.id.tv_collect_remind);
		tv_collect_three = (TextView) findViewById(R.id.tv_collect_three);
		v_one = findViewById(R.id.v_one);
		v_two = findViewById(R.id.v_two);
		v_three = findViewById(R.id.v_three);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);

		// 设置点击监听
		tv_collect_all.setOnClickListener(this);
		tv_collect_remind.setOnClickListener(this);
		tv_collect_three.setOnClickListener(this);
		img_top_back.setOnClickListener(this);

	}

	/**
	 * Accepts 0 for the all fragment, 1 for remind and 2 for buy. Any other value hides every
	 * fragment and changes no colours before committing.
	 */
	private void setTabSelection(int i) {
		// 开启一个事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所以的Fragment先
		hideFragments(transaction);

		// Hiding first means only the fragment chosen below is visible after commit, whichever tab
		// was shown before.
		switch (i) {
		case 0:
			tv_collect_all.setTextColor(Color.parseColor("#E63955"));
			tv_collect_remind.setTextColor(Color.parseColor("#666666"));
			tv_collect_three.setTextColor(Color.parseColor("#666666"));
			v_one.setVisibility(View.VISIBLE);
			v_two.setVisibility(View.GONE);
			v_three.setVisibility(View.GONE);

			// A null field means this tab has never been opened, so the fragment is created and
			// added rather than shown.
			if (allFragment == null) {
				allFragment = new CollectAllFragment();
				transaction.add(R.id.fralay_collect, allFragment);
			} else {
				transaction.show(allFragment);
			}

			break;
		case 1:

			tv_collect_all.setTextColor(Color.parseColor("#666666"));
			tv_collect_remind.setTextColor(Color.parseColor("#E63955"));
			tv_collect_three.setTextColor(Color.parseColor("#666666"));

			v_one.setVisibility(View.GONE);
			v_two.setVisibility(View.VISIBLE);
			v_three.setVisibility(View.GONE);

			if (remindFragment == null) {
				remindFragment = new CollectRemindFragment();
				transaction.add(R.id.fralay_collect, remindFragment);
			} else {
				transaction.show(remindFragment);
			}
			break;
		case 2:

			tv_collect_all.setTextColor(Color.parseColor("#666666"));
			tv_collect_remind.setTextColor(Color.parseColor("#666666"));
			tv_collect_three.setTextColor(Color.parseColor("#E63955"));
			v_one.setVisibility(View.GONE);
			v_two.setVisibility(View.GONE);
			v_three.setVisibility(View.VISIBLE);

			if (threeFragment == null) {
				threeFragment = new CollectBuyFragment();
				transaction.add(R.id.fralay_collect, threeFragment);
			} else {
				transaction.show(threeFragment);
			}
			break;
		}
		// commit schedules the transaction on the main thread rather than applying it immediately.
		transaction.commit();

	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fields still null have never been added, so there is nothing to hide for them.
		if (allFragment != null) {
			transaction.hide(allFragment);
		}
		if (remindFragment != null) {
			transaction.hide(remindFragment);
		}
		if (threeFragment != null) {
			transaction.hide(threeFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; the three label ids map to tab indexes 0, 1 and 2.
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.tv_collect_all:
			setTabSelection(0);
			break;
		case R.id.tv_collect_remind:
			setTabSelection(1);
			break;
		case R.id.tv_collect_three:
			setTabSelection(2);
			break;

		}

	}

}
