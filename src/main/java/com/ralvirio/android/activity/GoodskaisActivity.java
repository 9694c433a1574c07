/*
 * Shows one goods item passed in the launching intent's extras and handles its single button.
 * onCreate copies ID, title, integral, price and new_img into protected fields, fills the views
 * and loads the image. Subclasses then change texts after calling super.onCreate. A click reads
 * the login state from the AppData preferences and starts LoginAty, or else the intent built by
 * confirm, which subclasses override to choose their own confirmation screen.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 抽奖商品详情：LotteryAdapter 的格子打开，按钮进入 AffirmActivity。
 * 兑换（Goods_Exchang）、竞拍（Goods_Auction）详情同一界面，只换文字和确认界面
 */
public class GoodskaisActivity extends Activity implements OnClickListener {
	/**
	 * Created in onCreate, so subclasses may only change its text after super.onCreate.
	 */
	protected Button mybut;
	protected String title, new_img;
	/**
	 * Copied from the extras in onCreate and read again by confirm when the button is clicked.
	 */
	protected int id, integral;
	protected float price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goods_kais);
		Util.getInstance().initImageLoader(this);
		// The launching intent must carry extras, or the reads below fail on null. The incoming id
		// key is "ID", and any missing key falls back to 0, 0.0 or null.
		Bundle extras = getIntent().getExtras();
		id = extras.getInt("ID");
		title = extras.getString("title");
		integral = extras.getInt("integral");
		price = extras.getFloat("price");
		new_img = extras.getString("new_img");
		((TextView) findViewById(R.id.tv_goods_title)).setText(title);
		((TextView) findViewById(R.id.tv_goods_integral)).setText("所需积分" + integral);
		((TextView) findViewById(R.id.tv_goods_price)).setText("价格：" + price + "元");
		((TextView) findViewById(R.id.tv_goods_state)).setText(extras.getString("shop_state"));
		// The image address and the display options both pass through the shared ImageLoader set
		// up by initImageLoader above.
		ImageLoader.getInstance().displayImage(new_img, (ImageView) findViewById(R.id.img_goods_pic),
				Util.getInstance().setImageOptions());
		mybut = (Button) findViewById(R.id.butt_goods);
		mybut.setText("立即抽奖");
		mybut.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		SharedPreferences sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		Intent intent;
		// The login state is read at click time, so logging in elsewhere and returning takes
		// effect. The uid falls back to 0 if it was never stored.
		if (sp.getBoolean("isLogin", false)) {
			intent = confirm(sp.getInt("uid", 0));
		} else {
			intent = new Intent(this, LoginAty.class);
			Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
		}
		startActivity(intent);
	}

	// 确认界面及其参数
	protected Intent confirm(int uid) {
		// The base confirm uses uppercase ID and UID keys, while the subclasses use lowercase id
		// and uid.
		Intent intent = new Intent(this, AffirmActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("UID", uid);
		intent.putExtra("title", title);
		intent.putExtra("integral", integral);
		intent.putExtra("price", price);
		intent.putExtra("new_img", new_img);
		return intent;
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
