/*
 * Auction detail: reuses the GoodskaisActivity screen and login check, changes the texts, and
 * sends the bid on to Auction_Affirm.
 */
package com.ralvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elrezo.android.R;

/**
 * 竞拍商品详情：AuctionAdapter 的格子打开，按钮进入 Auction_Affirm
 */
public class Goods_Auction extends GoodskaisActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_goods_integral)).setText("当前价" + integral + "积分");
		// These texts replace the ones set in super.onCreate, so they must stay after that call.
		mybut.setText("立即竞拍");
	}

	@Override
	protected Intent confirm(int uid) {
		// Unlike the base confirm, this one uses lowercase id and uid keys and also passes price.
		Intent intent = new Intent(this, Auction_Affirm.class);
		intent.putExtra("id", id);
		intent.putExtra("uid", uid);
		intent.putExtra("price", price);
		intent.putExtra("integral", integral);
		intent.putExtra("new_img", new_img);
		intent.putExtra("title", title);
		return intent;
	}
}
