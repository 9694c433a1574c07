/*
 * Opens one of a fixed set of web pages in a WebView, chosen by the integer Intent extra who.
 * onCreate first reads the login_tb flag from the AppData preferences and sets a placeholder title
 * when it is false; showWeb then loads a page and usually overwrites that title. Values 1 to 3 use
 * built-in URLs, 4 and 6 use StaticData URLs, and 5 and 7 take both title and URL from further
 * extras; 0 or any other value loads nothing. Each started page's URL is kept in mUrl for the
 * reload button.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

public class WebAty extends Activity implements View.OnClickListener {
	
	private static final String TAG = "网页加载界面";
	private ImageView img_pre,img_next,img_top_back,img_fresh;
	private WebView mWebView;
	private TextView tv_top_title;
	private LinearLayout linlay_pgBar;
    private String mUrl = null;
    /**
     * Kept as a field because showWeb reads more extras from it for cases 5 and 7.
     */
    private Intent intent = null;
    /**
     * Defaults to 0 when the extra is absent, in which case no page is loaded.
     */
    private int who;
    private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web);
		sp  =getSharedPreferences("AppData", Context.MODE_PRIVATE);
		intent = getIntent();
		who = intent.getIntExtra("who", 0);
		boolean login_tb =sp.getBoolean("login_tb", false);
		initView();
		// WebTaobaoAty writes login_tb as true after a successful login; here a false value only
		// changes the title.
		if(!login_tb){
			tv_top_title.setText("淘宝登陆");
		}
		if(who!=0){
			showWeb(who);
		}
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
	private void showWeb(int who) {
		switch (who) {
		case 1:
			webLoading("http://d.m.taobao.com/my_bag.htm");
			tv_top_title.setText("购物车");
			break;
		case 2:
			webLoading("http://tm.m.taobao.com/order_list.htm?statusId=5");
			tv_top_title.setText("物流信息");
			break;
		case 3:
			webLoading("\thttp://h5.m.taobao.com/awp/mtb/mtb.htm");
			tv_top_title.setText("订单");
			break;
		case 4:
			// An empty ABOUT_US shows an error toast and leaves the title unchanged; nothing is
			// loaded.
			if(!"".equals(StaticData.ABOUT_US)){
				webLoading(StaticData.ABOUT_US);
				tv_top_title.setText("关于我们");
			}else{
				Toast.makeText(this, "链接获取出错！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			// Title comes from the alert extra and the URL from Click_url.
			String alert = intent.getStringExtra("alert");
			tv_top_title.setText(alert);
			String url = intent.getStringExtra("Click_url");
			webLoading(url);
			break;
		case 6:
			// The title is set even when HELP_URL is empty, in which case nothing is loaded.
			tv_top_title.setText("帮助中心");
			if(!"".equals(StaticData.HELP_URL)){
				webLoading(StaticData.HELP_URL);
			}
			break;
		case 7:
			// Title and URL come from the adt_title and adt_url extras; the case then falls into
			// default, which only breaks.
			String adt_title = intent.getStringExtra("adt_title");
			tv_top_title.setText(adt_title);
			String adt_url = intent.getStringExtra("adt_url");
			webLoading(adt_url);
		default:
			break;
		}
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
    /**
     * Reapplies the Util WebView setup and a fresh client on every load, reloads included.
     */
    @SuppressLint("SetJavaScriptEnabled") private void webLoading(String url) {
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
			// mUrl is the last URL passed to onPageStarted; before any page has started it is
			// null.
			webLoading(mUrl);
			break;
		case R.id.img_next:
			if(mWebView.canGoForward()){
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goForward();
			}
			break;
		case R.id.img_pre:
			// Back does not show the progress bar itself; it appears only when onPageStarted runs.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}
			break;

		default:
			break;
		}
	}
	class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	linlay_pgBar.setVisibility(View.VISIBLE);
        	// Stored so the reload button can load this same URL again.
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
