/*
 * Shows a list of recommended apps fetched from the server. onCreate inflates the layout and wires
 * the back button through initView, then starts one asynchronous GET in showMoreApp. The response
 * is parsed into MoreApp items and handed to a MoreAppAdt on the ListView. The loading panel is
 * shown while the request runs.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvirio.android.adapter.MoreAppAdt;
import com.ralvirio.android.bean.MoreApp;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class MoreAppAty extends Activity {
	private static final String TAG = "推荐应用界面";
	private ListView ptrlv_more_app;
	private LinearLayout linlay_loading;
	private ImageView img_top_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_more_app);
		initView();
		showMoreApp();
	}

	/**
	 * Paired with onPause so the analytics agent can time each visit to this screen.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		ptrlv_more_app = (ListView) findViewById(R.id.ptrlv_more_app);
		linlay_loading = (LinearLayout) findViewById(R.id.linlay_loading);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		img_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * The hash is computed over the exact params string that is then put in the URL, so any change
	 * to the parameters must be made before customMD5 is called.
	 */
	private void showMoreApp() {
		AsyncHttpClient hc = new AsyncHttpClient();

		String params = "os=android&" + "v="
				+ Util.getInstance().currentVersionCode(MoreAppAty.this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);

		String url = "http://www.shop.example/?mod=android&ac=sys&op=recapp&"
				+ params + hash;

		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				linlay_loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<MoreApp> mlist = pj.moreApp(response);
				// A null or empty result leaves the ListView without an adapter, so the screen
				// simply stays blank.
				if (mlist == null || mlist.size() == 0) {

				} else {
					MoreAppAdt adt = new MoreAppAdt(MoreAppAty.this, mlist);
					ptrlv_more_app.setAdapter(adt);
				}
			}

			@Override
			public void onFinish() {
				linlay_loading.setVisibility(View.GONE);
			}

		});
	}
}
