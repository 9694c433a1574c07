/*
 * Exchange detail: reuses the GoodskaisActivity screen, hides the price and sends the item to
 * ExchangAffrimActivity.
 */
package com.ralvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrezo.android.R;

/**
 * 兑换商品详情：ExchangeAdapter 的格子打开，按钮进入 ExchangAffrimActivity
 */
public class Goods_Exchang extends GoodskaisActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_goods_price).setVisibility(View.GONE); // 兑换只用积分
		// Must come after super.onCreate, which first sets the lottery text.
		mybut.setText("立即兑换");
	}

	@Override
	protected Intent confirm(int uid) {
		// Passes no price, and uses lowercase id and uid keys.
		Intent intent = new Intent(this, ExchangAffrimActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("uid", uid);
		intent.putExtra("integral", integral);
		intent.putExtra("title", title);
		intent.putExtra("new_img", new_img);
		return intent;
	}
}
