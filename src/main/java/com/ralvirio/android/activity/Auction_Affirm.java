/*
 * Lets the user choose a points bid for an item before confirming. The bid starts at the item's
 * integral plus 5. The plus image raises it by 5, and the minus image lowers it by 5 but never
 * below the start. Confirm sends id, uid and the chosen bid to Auction_ResultActivity. The edit
 * box and both total labels are rewritten together on every change.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class Auction_Affirm extends Activity implements OnClickListener {
	private ImageView im_title, im_fh, im_jia, im_jian;
	private Button mybut;
	private TextView te_title, te_jiage, te_jifen, te_jf2;
	private EditText ed_jf;
	private int id, uid;
	private String new_img, title;
	private float price;
	/**
	 * jf is the integral from the intent; jf1 is the current bid, always jf + 5 plus a multiple of
	 * 5.
	 */
	private int jf1, jf;
	private DisplayImageOptions options;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auction_affirm);
		getActionBar().hide();
		Intent intent = getIntent();
		id = intent.getExtras().getInt("id");
		uid = intent.getExtras().getInt("uid");
		price = intent.getExtras().getFloat("price");
		jf = intent.getExtras().getInt("integral");
		new_img = intent.getExtras().getString("new_img");
		title = intent.getExtras().getString("title");
		inimview();
	}

	private void inimview() {
		im_title = (ImageView) findViewById(R.id.im_auction_affirm_tup);
		im_fh = (ImageView) findViewById(R.id.img_auction_affirm_fh);
		mybut = (Button) findViewById(R.id.butt_auction_affirm);
		te_title = (TextView) findViewById(R.id.te_auction_affirm_tiel);
		te_jiage = (TextView) findViewById(R.id.te_auction_affirm_jiage);
		te_jifen = (TextView) findViewById(R.id.te_auction_affirm_heji);
		te_jf2 = (TextView) findViewById(R.id.te_auction_affirm_hejid);
		ed_jf = (EditText) findViewById(R.id.ed_auction_affirm_jf);
		im_jia = (ImageView) findViewById(R.id.im_jia);
		im_jian = (ImageView) findViewById(R.id.im_jian);
		te_jiage.setText("价格：" + price + "元");
		// For example, an integral of 100 starts the bid at 105 and shows "合计：105积分" in both
		// totals.
		jf1 = jf + 5;
		ed_jf.setText(jf1 + "");
		te_jifen.setText("合计：" + jf1 + "积分");
		te_jf2.setText("合计：" + jf1 + "积分");
		te_title.setText(title);
		ImageLoader.getInstance().displayImage(new_img, im_title, options);
		im_fh.setOnClickListener(this);
		mybut.setOnClickListener(this);
		im_jia.setOnClickListener(this);
		im_jian.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// 点击返回
		if (view == im_fh) {
			finish();
		}
		// 点加号完成加操作
		else if (view == im_jia) {
			jf1 += 5;
			ed_jf.setText(jf1 + "");
			te_jifen.setText("合计：" + jf1 + "积分");
			te_jf2.setText("合计：" + jf1 + "积分");
		}
		// 点减号完成减操作，不低于初始值
		else if (view == im_jian) {
			// Comparing with the starting value stops decrements there: from 110 one tap gives
			// 105, and further taps do nothing.
			if (jf + 5 != jf1) {
				jf1 -= 5;
				ed_jf.setText(jf1 + "");
				te_jifen.setText("合计：" + jf1 + "积分");
				te_jf2.setText("合计：" + jf1 + "积分");
			}
		} else if (view == mybut) {
			Intent intent = new Intent(this, Auction_ResultActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("uid", uid);
			// The bid sent is jf1, not the text in ed_jf, so typing into the box does not change
			// what is submitted.
			intent.putExtra("integral", jf1);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
