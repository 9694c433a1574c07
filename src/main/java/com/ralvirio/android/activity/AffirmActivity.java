/*
 * Shows a confirmation screen for one item whose title, price and image arrive as intent extras.
 * The confirm button forwards its ID and UID to ResultActivity, and the back image closes the
 * screen. onResume and onPause report the session to Umeng's MobclickAgent.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 
 * @Description 兑吧页面一
 */
public class AffirmActivity extends Activity implements OnClickListener {

	private TextView te_title;
	private ImageView im_affirm, im_fh;
	private Button mybut;
	private TextView te_jiage;
	private String title, new_img;
	private int id, integral, uid;
	private float price;
	private DisplayImageOptions options;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.affirm);
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle. Absent int and float keys come back as
		// 0, and absent strings as null.
		id = intent.getExtras().getInt("ID");
		uid = intent.getExtras().getInt("UID");
		title = intent.getExtras().getString("title");
		integral = intent.getExtras().getInt("integral");
		price = intent.getExtras().getFloat("price");
		new_img = intent.getExtras().getString("new_img");
		inimview();
	}

	private void inimview() {
		te_title = (TextView) findViewById(R.id.te_title);
		mybut = (Button) findViewById(R.id.butt_queren);
		im_affirm = (ImageView) findViewById(R.id.im_affirm);
		te_jiage = (TextView) findViewById(R.id.te_jiage);
		im_fh = (ImageView) findViewById(R.id.img_affirm_fh);
		te_title.setText(title);
		// Price is appended as a float, so a price of 12 shows as "价格：12.0元".
		te_jiage.setText("价格：" + price + "元");
		ImageLoader.getInstance().displayImage(new_img, im_affirm, options);
		mybut.setOnClickListener(this);
		im_fh.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only ID and UID go on to ResultActivity; title, price, integral and image stay on this
		// screen.
		if (view == mybut) {
			Intent intent = new Intent(this, ResultActivity.class);
			// 传递ID和UID到结果页面
			intent.putExtra("ID", id);
			intent.putExtra("UID", uid);
			startActivity(intent);
		} else if (view == im_fh) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so Umeng measures the time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
