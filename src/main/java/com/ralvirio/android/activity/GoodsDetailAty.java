/*
 * Opens a goods page through WebAty after adding who=5 and a title alert to the launching intent.
 */
package com.ralvirio.android.activity;

import android.os.Bundle;

/**
 * 商品详情界面：加载商品的 Click_url，即网页加载界面的第5种页面（后退、前进、刷新与 WebAty 相同）
 */
public class GoodsDetailAty extends WebAty {

	private static final String TAG = "商品详情界面";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras go in before super.onCreate runs.
		getIntent().putExtra("who", 5).putExtra("alert", "商品详情");
		super.onCreate(savedInstanceState);
	}
}
