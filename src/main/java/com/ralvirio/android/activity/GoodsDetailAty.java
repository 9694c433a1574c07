package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 商品详情界面：加载商品的 Click_url
 */
public class GoodsDetailAty extends Activity implements View.OnClickListener {

	private static final String TAG = "商品详情界面";
	private ImageView img_pre, img_next, img_top_back, img_fresh;
	private WebView mWebView;
	private TextView tv_top_title;
	private LinearLayout linlay_pgBar;
	private String mUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web);
		initView();
		tv_top_title.setText("商品详情");
		mUrl = getIntent().getStringExtra("Click_url");
		webLoading(mUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.web_content);
		linlay_pgBar = (LinearLayout) findViewById(R.id.linlay_pgBar);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		img_pre = (ImageView) findViewById(R.id.img_pre);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		img_fresh = (ImageView) findViewById(R.id.img_fresh);

		img_next.setOnClickListener(this);
		img_pre.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
		img_fresh.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webLoading(String url) {
		Util.getInstance().initWebView(mWebView);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			this.finish();
			break;
		case R.id.img_fresh:
			webLoading(mUrl);
			break;
		case R.id.img_next:
			if (mWebView.canGoForward()) {
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goForward();
			}
			break;
		case R.id.img_pre:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;

		default:
			break;
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			linlay_pgBar.setVisibility(View.VISIBLE);
			mUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			linlay_pgBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}
}
