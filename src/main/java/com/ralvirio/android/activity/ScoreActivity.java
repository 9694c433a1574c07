/*
 * Runs a points-store screen with three swipeable pages in a ViewPager backed by ScoreAdpater.
 * Three text tabs and three indicator views mirror the current page: te_jipa and sc_one go with
 * page 0, te_chouj and sc_tow with page 1, and te_duihuan and sc_tui with page 2. Swiping updates
 * them through listener, while tapping a tab updates them directly in onClick and moves the pager.
 * The back image finishes the activity.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.adapter.ScoreAdpater;
import com.ralvirio.android.fragment.AuctionFragment;
import com.ralvirio.android.fragment.ExchangeFragment;
import com.ralvirio.android.fragment.LotteryFragment;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分
 */
public class ScoreActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "积分商城";
	private TextView te_jipa;
	private TextView te_duihuan;
	private TextView te_chouj;
	private ViewPager myPager;
	private FrameLayout myframe;
	private LotteryFragment lotter;
	private ExchangeFragment exchange;
	private AuctionFragment auction;
	private View sc_one;
	private View sc_tow;
	private View sc_tui;
	private ImageView im_fh;
	private FragmentManager fragmentManager;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden before the content view is set. getActionBar needs API 11,
		// hence the suppressed NewApi lint check.
		this.getActionBar().hide();
		this.setContentView(R.layout.layout_score);
		initView();
	}

	public void initView() {
		te_jipa = (TextView) findViewById(R.id.te_jinpai);
		te_duihuan = (TextView) findViewById(R.id.te_tuihuan);
		te_chouj = (TextView) findViewById(R.id.te_chouj);
		myPager = (ViewPager) findViewById(R.id.myviewpager);
		im_fh = (ImageView) findViewById(R.id.im_fh_jf);

		sc_one = findViewById(R.id.sc_one);
		sc_tow = findViewById(R.id.sc_two);
		sc_tui = findViewById(R.id.sc_three);

		te_jipa.setOnClickListener(this);
		te_chouj.setOnClickListener(this);
		te_duihuan.setOnClickListener(this);
		im_fh.setOnClickListener(this);
		// 集合
		List<Fragment> lis = new ArrayList<Fragment>();
		// The order of this list fixes the page positions used by listener and onClick: Lottery is
		// 0, Exchange is 1 and Auction is 2.
		lis.add(new LotteryFragment());
		lis.add(new ExchangeFragment());
		lis.add(new AuctionFragment());
		// 适配器
		ScoreAdpater adt = new ScoreAdpater(getSupportFragmentManager(), lis);
		myPager.setAdapter(adt);
		// listener is set by a field initialiser, so it already exists when initView runs from
		// onCreate.
		myPager.setOnPageChangeListener(listener);
	}

	/**
	 * The selected tab turns red and the others black, and only the matching indicator is visible.
	 * Any other position leaves the tabs unchanged.
	 */
	ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {

			if (position == 0) {
				te_chouj.setTextColor(Color.BLACK);
				te_duihuan.setTextColor(Color.BLACK);
				te_jipa.setTextColor(Color.RED);
				sc_one.setVisibility(View.VISIBLE);
				sc_tow.setVisibility(View.GONE);
				sc_tui.setVisibility(View.GONE);
			} else if (position == 1) {
				te_chouj.setTextColor(Color.RED);
				te_duihuan.setTextColor(Color.BLACK);
				te_jipa.setTextColor(Color.BLACK);
				sc_one.setVisibility(View.GONE);
				sc_tow.setVisibility(View.VISIBLE);
				sc_tui.setVisibility(View.GONE);
			} else if (position == 2) {
				te_duihuan.setTextColor(Color.RED);
				te_chouj.setTextColor(Color.BLACK);
				te_jipa.setTextColor(Color.BLACK);
				sc_one.setVisibility(View.GONE);
				sc_tow.setVisibility(View.GONE);
				sc_tui.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Each tab branch repeats the styling done in listener, so the two must be kept in step when
	 * the tabs change. Example: tapping te_chouj colours it red, shows sc_tow and moves the pager
	 * to page 1.
	 */
	@Override
	public void onClick(View v) {
		if (v == te_chouj) {
			te_chouj.setTextColor(Color.RED);
			te_duihuan.setTextColor(Color.BLACK);
			te_jipa.setTextColor(Color.BLACK);
			myPager.setCurrentItem(1);
			sc_one.setVisibility(View.GONE);
			sc_tow.setVisibility(View.VISIBLE);
			sc_tui.setVisibility(View.GONE);
		} else if (v == te_jipa) {
			te_chouj.setTextColor(Color.BLACK);
			te_duihuan.setTextColor(Color.BLACK);
			te_jipa.setTextColor(Color.RED);
			myPager.setCurrentItem(0);
			sc_one.setVisibility(View.VISIBLE);
			sc_tow.setVisibility(View.GONE);
			sc_tui.setVisibility(View.GONE);
		} else if (v == te_duihuan) {

			te_duihuan.setTextColor(Color.RED);
			te_chouj.setTextColor(Color.BLACK);
			te_jipa.setTextColor(Color.BLACK);
			myPager.setCurrentItem(2);
			sc_one.setVisibility(View.GONE);
			sc_tow.setVisibility(View.GONE);
			sc_tui.setVisibility(View.VISIBLE);

		} else if (v == im_fh) {
			this.finish();
		}
	}

	/**
	 * Paired with onPause so the analytics agent can time each visit.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
