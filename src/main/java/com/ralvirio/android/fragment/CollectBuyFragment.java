/*
 * Shows the signed-in user's saved items of favorite type "2" in a pull-to-refresh grid, loaded
 * one page at a time. onCreateView reads the user id from the "AppData" preferences and requests
 * page 1 only when that id is nonzero. initView wires the last-item and pull-up listeners to
 * request the next page. searchFavor sends a hashed query. Its callbacks share the page,
 * isLastPage and adt fields with those listeners: success builds or extends the adapter and
 * recomputes isLastPage, failure rolls page back, and finish hides the loading panel and closes
 * the refresh indicator.
 */
package com.ralvirio.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.adapter.BuyingAdt;
import com.ralvirio.android.bean.Buying;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CollectBuyFragment extends Fragment {
	private static final String TAG = "收藏界面-抢购";
	private View collect_three = null;
	private BuyingAdt adt = null;
	/**
	 * Next page to request, starting at 1; the listeners raise it and onFailure lowers it again.
	 */
	private int page = 1;
	private PullToRefreshGridView grid_buy;
	/**
	 * Recomputed from the paging fields of each accepted response; while true, both listeners show
	 * a toast instead of loading.
	 */
	private boolean isLastPage = false;
	/**
	 * 0 means no stored user; every load is skipped then.
	 */
	private int uid = 0;
	private TextView tv_empty;
	private ImageView im_empty;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		collect_three = inflater.inflate(R.layout.layout_collect_three,
				container, false);
		Util.getInstance().initImageLoader(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		// A missing "uid" key yields 0, so nothing is ever requested and the grid gets no adapter.
		uid = sp.getInt("uid", 0);
		initView();

		if (uid != 0) {
			linlay_load.setVisibility(View.VISIBLE);
			tv_laod_txt.setText(StaticData.LOAD_TXT);
			// Only this first load reads the "noPic" preference. Later pages pass
			// StaticData.NO_PIC instead.
			searchFavor("2", uid, 1, sp.getBoolean("noPic", false));
		}

		return collect_three;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the same page name as the other fragments in this package.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void initView() {
		tv_empty = (TextView) collect_three.findViewById(R.id.tv_empty);
		linlay_load = (LinearLayout) collect_three
				.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) collect_three.findViewById(R.id.tv_laod_txt);

		grid_buy = (PullToRefreshGridView) collect_three
				.findViewById(R.id.collect_three_refresh_grid);
		// Only pulling from the end is enabled; the pull-down callback below is left empty.
		grid_buy.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		im_empty = (ImageView) collect_three.findViewById(R.id.im_empty1);
		// Reaching the last item and pulling up run the same branch, and each run advances page
		// before requesting.
		grid_buy.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (isLastPage) {

					Toast.makeText(getActivity(), "当前是最后一页！",
							Toast.LENGTH_SHORT).show();

					// A Handler created with no arguments binds to the current thread's looper,
					// here the UI thread; the indicator closes 1000 ms after the toast.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							grid_buy.onRefreshComplete();
						}
					}, 1000);
				} else {
					// The page number is advanced before the request and rolled back if the
					// request fails.
					page++;
					// With uid 0 the counter still advances even though no request is sent.
					if (uid != 0) {
						searchFavor("2", uid, page, StaticData.NO_PIC);
					}
				}
			}
		});

		grid_buy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (isLastPage) {

					Toast.makeText(getActivity(), "当前是最后一页！",
							Toast.LENGTH_SHORT).show();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							grid_buy.onRefreshComplete();
						}
					}, 1000);
				
				} else {
					page++;
					if (uid != 0) {
						searchFavor("2", uid, page, StaticData.NO_PIC);
					}
				}
			}
		});
	}

	/**
	 * The hash is computed over exactly the params string, so field order and content must match
	 * what the server signs. Example: page 2, uid 15 gives "os=android&page=2&type=2&uid=15&v="
	 * plus the version code, followed by "&hash=" and customMD5 of that string.
	 */
	private void searchFavor(String type, int uid, final int page,
			final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&page=" + page + "&type=" + type + "&uid="
				+ uid + "&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		final String url = "http://www.shop.example/?mod=android&ac=user&op=fav&" + params + hash;
		// Keeps this request's page for the callbacks, so the rollback and the new-or-append
		// choice use it even if the field changes meanwhile.
		final int temp = page;
		Log.v("this", "CollectBuyFragment调用收藏地址" + url);
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Buying> buyList = pj.searchFavor(response);
				try {
					// getBoolean throws JSONException when "err" is missing or not a boolean; that
					// is caught below and leaves the grid unchanged. A false value also changes
					// nothing.
					if (response.getBoolean("err")) {
						// Paging data is read from the first parsed entry; num "0" installs
						// im_empty as the grid's empty view.
						if (buyList.get(0).getNum().equals("0")) {
							grid_buy.setEmptyView(im_empty);
						} else {
							// Example: pagenum 10, page "3", num "25" gives 30 >= 25, so
							// isLastPage becomes true; num "31" would leave it false.
							isLastPage = (buyList.get(0).getPagenum() * Integer
									.valueOf(buyList.get(0).getPage())) >= Integer
									.valueOf(buyList.get(0).getNum());

							// Page 1, or a later page while no adapter exists yet, builds a new
							// adapter. Later pages append to it.
							if (temp == 1 || adt == null) {
								adt = new BuyingAdt(getActivity(), buyList,
										grid_buy, noPic);
								grid_buy.setAdapter(adt);
							} else {
								adt.addList(buyList, noPic);
								adt.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error) {
				// A failed page 3 leaves page at 2, so the next scroll asks for page 3 again.
				CollectBuyFragment.this.page = temp - 1;
			}
			@Override
			public void onFinish() {
				// Hides the first-load panel and closes the refresh indicator 1000 ms later.
				linlay_load.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						grid_buy.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}
}
