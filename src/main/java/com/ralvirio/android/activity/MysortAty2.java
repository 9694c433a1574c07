/*
 * Hosts a single MySortFragment under a title bar with a back button. The category id, list type
 * and title arrive as Intent extras, and initTitle copies them into fields and sets the title.
 * onCreate then passes cid and nid to the fragment as arguments before placing it in R.id.fram.
 */
package com.ralvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class MysortAty2 extends FragmentActivity {

	private FragmentManager fragmentManager;
	private String cid, nid;
	private ImageView img_top_back;
	TextView tv_title_sort;

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);

		Util.getInstance().initImageLoader(this);

		// initData must run first, because initTitle writes into tv_title_sort, which initData
		// looks up.
		initData();
		initTitle();

		fragmentManager = getSupportFragmentManager();
		Util.getInstance().initImageLoader(this);

		// This has to follow initTitle, since the bundle copies cid and nid from the fields that
		// initTitle fills.
		FragmentTransaction mTransaction = fragmentManager.beginTransaction();
		MySortFragment sort = new MySortFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		bundle.putString("nid", nid);
		sort.setArguments(bundle);

		mTransaction.replace(R.id.fram, sort);
		mTransaction.commit();

	}

	private void initData() {
		tv_title_sort = (TextView) findViewById(R.id.tv_title_sort);

		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		img_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initTitle() {
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		nid = intent.getStringExtra("nid");
		String title = intent.getStringExtra("cName");
		tv_title_sort.setText(title);
	}
}
