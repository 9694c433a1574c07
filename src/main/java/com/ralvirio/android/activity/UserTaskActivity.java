/*
 * Shows a task page in a WebView, using the URL and title passed in the Intent extras taskUrl and
 * title. The buttons go back, forward, reload or close, and MyWebViewClient keeps link clicks
 * inside the same view while recording each started page's URL and toggling a progress bar. The
 * reload button uses that recorded URL, so it reloads whichever page last started loading.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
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

public class UserTaskActivity extends Activity implements View.OnClickListener{
	private ImageView img_pre,img_next,img_top_back,img_fresh;
	private WebView mWebView;
	private LinearLayout linlay_pgBar;
	private TextView tv_top_title;
	/**
	 * Set in onPageStarted; null until the first page begins loading.
	 */
	private String onPageUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("taskUrl");
		String title = intent.getStringExtra("title");
		
		// initView must run first because webLoading uses mWebView.
		initView();
		webLoading(url);
		tv_top_title.setText(title);
	}
	
	private void initView() {
		img_pre = (ImageView) findViewById(R.id.img_pre);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		mWebView = (WebView) findViewById(R.id.web_content);
		img_fresh = (ImageView) findViewById(R.id.img_fresh);
		linlay_pgBar = (LinearLayout) findViewById(R.id.linlay_pgBar);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		
		img_next.setOnClickListener(this);
		img_pre.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
		img_fresh.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			this.finish();
			break;
		case R.id.img_fresh:
			// Reloads through webLoading, which applies the WebView settings and client again
			// before loading.
			webLoading(onPageUrl);
			break;
		case R.id.img_next:
			// The progress bar shown here is hidden again when onPageFinished fires for the
			// forward page.
			if(mWebView.canGoForward()){
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goForward();
			}
			break;
		case R.id.img_pre:
			if(mWebView.canGoBack()){
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goBack();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Each call configures the view with Util.initWebView, installs a new MyWebViewClient and then
	 * loads the URL.
	 */
	@SuppressLint("SetJavaScriptEnabled") private void webLoading(String url) {
		Util.getInstance().initWebView(mWebView);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			onPageUrl =url;
			linlay_pgBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			// INVISIBLE hides the bar but keeps its space in the layout.
			linlay_pgBar.setVisibility(View.INVISIBLE);
			mWebView.setVisibility(View.VISIBLE);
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
