/*
 * Searches goods by keyword and shows the results page by page in a pull-up grid. A search click
 * resets page and isLastPage and requests page 1; each pull-up requests the next page until
 * isLastPage is set. httpData signs the query, parses the reply into Category items, and then
 * either builds a new adapter for page 1 or appends to the existing one. The refresh indicator
 * clears a second after each request ends. keyword, page, isLastPage and adt are shared by the
 * click handler, the pull listener and the response callback.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.adapter.ImageAdapter;
import com.ralvirio.android.bean.Category;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索界面：按关键字分页显示商品
 */
public class SearchAty extends Activity implements View.OnClickListener {
	private static final String TAG = "搜索界面";
	private TextView tv_top_back;
	private EditText edit_keyword;
	private Button btn_search;
	private PullToRefreshGridView grid_search;
	private TextView tv_showEmpty;
	private ImageAdapter adt = null;
	/**
	 * Holds the last searched keyword, so a pull-up fetches more of that search even if the text
	 * box has since changed.
	 */
	private String keyword = "";
	/**
	 * Page numbers start at 1, and page is increased before each pull-up request.
	 */
	private int page = 1;
	private boolean isLastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_search);
		Util.getInstance().initImageLoader(this);
		initView();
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
		tv_top_back = (TextView) findViewById(R.id.tv_top_back);
		edit_keyword = (EditText) findViewById(R.id.edit_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		tv_showEmpty = (TextView) findViewById(R.id.tv_showEmpty);
		grid_search = (PullToRefreshGridView) findViewById(R.id.grid_search);
		grid_search.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 仅支持上拉加载
		tv_top_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		grid_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// On the last page no request is sent. The indicator stays for one second, then
				// clears with a toast.
				if (isLastPage) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SearchAty.this, "亲!已经没有下一页了哦!", Toast.LENGTH_SHORT).show();
							grid_search.onRefreshComplete();
						}
					}, 1000);
				} else {
					page++;
					// Later pages take the no-picture flag from StaticData.NO_PIC, while page 1
					// reads it from the AppData preferences. SettingAty writes both whenever that
					// switch changes.
					httpData(keyword, page, StaticData.NO_PIC);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.btn_search:
			keyword = edit_keyword.getText().toString().trim();
			if ("".equals(keyword)) {
				Toast.makeText(SearchAty.this, "请输入搜索关键字！", Toast.LENGTH_SHORT).show();
			} else {
				page = 1;
				isLastPage = false;
				httpData(keyword, page, getSharedPreferences("AppData",
						Context.MODE_PRIVATE).getBoolean("noPic", false));
			}
			break;

		default:
			break;
		}
	}

	private void httpData(String keyword, int page, final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "keyword=" + Uri.encode(keyword) + "&os=android&page=" + page
				+ "&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(Uri.decode(params));
		String url = "http://www.shop.example/?mod=android&ac=goods&op=list&"
				+ params + hash;
		// A final copy for the callback, so each reply is handled as the page it asked for.
		final int temp = page;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Category> mlist = pj.categoryList(response);
				if (mlist == null) { // categoryList 没有数据时返回 null
					// An empty reply for a later page leaves the grid as it is.
					if (temp == 1) {
						// 没有结果，显示 empty
						grid_search.setAdapter(null);
						grid_search.setEmptyView(tv_showEmpty);
					}
				} else {
					// Paging ends by the first item's fields: page 3 with pagenum 3 sets
					// isLastPage, while page 2 with pagenum 3 does not.
					if (mlist.get(0).getPage() >= mlist.get(0).getPagenum()) {
						isLastPage = true;
					}
					if (temp == 1) {
						// A new adapter on page 1 replaces any results of an earlier keyword.
						adt = new ImageAdapter(SearchAty.this, mlist, grid_search, noPic);
						grid_search.setAdapter(adt);
					} else {
						// Appending relies on adt having been built by an earlier page 1 reply.
						adt.addList(mlist, noPic);
						adt.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFinish() {
				// The one-second delay matches the one used for the last-page toast.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						grid_search.onRefreshComplete();// 加载完成
					}
				}, 1000);
			}
		});
	}
}
