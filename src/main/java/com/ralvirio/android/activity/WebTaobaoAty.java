/*
 * Signs the user in through an OAuth token flow inside a WebView and stores the resulting account
 * in preferences. onCreate calls getFastLogin, which asks the server for an app key and loads the
 * authorize page built from it. When the WebView later starts loading a URL containing
 * access_token, MyWebViewClient pulls the user nick, id and token out of it and hands them to
 * fastLoginRes. fastLoginRes sends them in a hashed request, writes the account fields and the
 * login_tb flag into the AppData preferences when the reply's err is true, and the activity
 * finishes once that request ends.
 */
package com.ralvirio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvirio.android.bean.FastLogin;
import com.ralvirio.android.bean.Register;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTaobaoAty extends Activity implements View.OnClickListener {
	private static final String TAG = "淘宝登录";
	private ImageView img_pre, img_next, img_top_back, img_fresh;
	private WebView mWebView;
	private LinearLayout linlay_pgBar;

	/**
	 * Assigned in onCreate and written only by fastLoginRes.
	 */
	private SharedPreferences sp = null;
	private String onPageUrl = null;
	/**
	 * One client shared by both server requests.
	 */
	private AsyncHttpClient hc = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web);
		sp = getSharedPreferences("AppData", Context.MODE_PRIVATE);
		initView();

		// Runs after initView so the WebView exists by the time the authorize page is loaded.
		getFastLogin();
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
			webLoading(onPageUrl);
			break;
		case R.id.img_next:
			if (mWebView.canGoForward()) {
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goForward();
			}
			break;
		case R.id.img_pre:
			if (mWebView.canGoBack()) {
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goBack();
			}
			break;

		default:
			break;
		}
	}


	private void getFastLogin() {
		// The only parameter is the version code and the hash is customMD5 of this string.
		// Example: with version code 12 the hashed text is v=12.
		String params = "v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=user&op=faster&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				// The parsed FastLogin supplies the app key used as client_id; response_type=token
				// makes the token come back in the redirect URL rather than through a server
				// exchange.
				FastLogin fl = pj.fastLogin(response, "taobao");
				String url = "http://oauth.m.taobao.com/authorize?response_type=token&client_id="
						+ fl.getAppkey() + "&state=1212&view=wap";
				webLoading(url);
			}
		});
	}

	/**
	 * Values are URL-encoded in the request, but the hash is computed over the decoded string, so
	 * it matches the raw values. Example: a user name with a space travels as %20 but is hashed
	 * with the space.
	 */
	private void fastLoginRes(String token, String id, String userName) {
		String params = "api=sina&apiuid=" + Uri.encode(id) + "&os=android&token=" + Uri.encode(token)
				+ "&username=" + Uri.encode(userName) + "&v=1.0";
		String hash = Util.getInstance().customMD5(Uri.decode(params));
		String url = "http://www.shop.example/?mod=android&ac=user&op=fastlogin&" + params + "&hash=" + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// The account is saved only when err is true; otherwise the errorMsg text is
					// shown as a toast.
					if (response.getBoolean("err")) {
						ParserJson pj = new ParserJson();
						Register reg = pj.register(response);
						// These keys form the shared login state: isLogin and uid, plus login_tb,
						// which WebAty reads to pick its title.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("userName", reg.getUser_name());
						editor.putString("email", reg.getEmail());
						editor.putInt("integral", reg.getIntegral());
						editor.putBoolean("isLogin", true);
						editor.putInt("uid", reg.getUid());
						editor.putBoolean("login_tb", true);
						editor.commit();
						Toast.makeText(WebTaobaoAty.this, "登陆成功！", Toast.LENGTH_SHORT).show();
						// finish() only requests closing, so the lines after it still run.
						finish();
						editor.commit();
					} else {
						Toast.makeText(WebTaobaoAty.this, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				WebTaobaoAty.this.finish();
			}
		});
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			// Every started URL is recorded for the reload button, the redirect carrying the token
			// included.
			onPageUrl = url;
			linlay_pgBar.setVisibility(View.VISIBLE);
			// Only a URL carrying access_token triggers the server login; other pages just show
			// the progress bar.
			if (url.contains("access_token")) {
				// The token arrives in the URL fragment; turn it into a query so it can be parsed
				Uri uri = Uri.parse(url.replace("#", "?"));
				// getQueryParameter returns null for a missing parameter, and such nulls are
				// passed on to fastLoginRes as they are.
				String userName = uri.getQueryParameter("taobao_user_nick");
				String userId = uri.getQueryParameter("taobao_user_id");
				String userToken = uri.getQueryParameter("access_token");
				fastLoginRes(userToken, userId, userName);
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			linlay_pgBar.setVisibility(View.INVISIBLE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}
}
