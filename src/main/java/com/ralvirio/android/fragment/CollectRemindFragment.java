/*
 * Shows the signed-in user's saved items of favorite type `type` (default "1") in a
 * pull-to-refresh grid, one page at a time. onCreateView loads the user id from the "AppData"
 * preferences and requests page 1 only if it is nonzero. The last-item and pull-up listeners from
 * initView request further pages. searchFavor's callbacks update the shared page, isLastPage and
 * adt fields: a response with data creates or extends the adapter, a failure rolls page back, and
 * onFinish hides the loading panel and ends the refresh after a delay.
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

public class CollectRemindFragment extends Fragment {
	private static final String TAG = "收藏界面-提醒";
	/**
	 * Sent as the type query parameter on every request, including the first; being protected, a
	 * subclass can assign it in its constructor before onCreateView runs.
	 */
	protected String type = "1"; // 收藏类型：全部"0"的列表同一流程
	private View collect_two = null;
	/**
	 * Page number of the next request; starts at 1, raised by the listeners, rolled back by
	 * onFailure.
	 */
	private int page = 1;
	private PullToRefreshGridView grid_remind;
	/**
	 * Set only from a response that has items; while true, scrolling shows a toast and requests
	 * nothing.
	 */
	private boolean isLastPage = false;
	private BuyingAdt adt = null;
	/**
	 * Package-visible, unlike the other fields; 0 means no stored user and blocks every request.
	 */
	int uid = 0;
	private TextView tv_empty;
	private ImageView im_empty;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		collect_two = inflater.inflate(R.layout.layout_collect_two, container,
				false);
		Util.getInstance().initImageLoader(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent, which disables loading entirely.
		uid = sp.getInt("uid", 0);
		initView();

		if (uid != 0) {
			linlay_load.setVisibility(View.VISIBLE);
			tv_laod_txt.setText(StaticData.LOAD_TXT);
			// The "noPic" preference is read only for this first page. Later pages use
			// StaticData.NO_PIC.
			searchFavor(type, uid, 1, sp.getBoolean("noPic", false));
		}
		return collect_two;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as the sibling fragments.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void initView() {
		tv_empty = (TextView) collect_two.findViewById(R.id.tv_empty);
		linlay_load = (LinearLayout) collect_two
				.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) collect_two.findViewById(R.id.tv_laod_txt);

		grid_remind = (PullToRefreshGridView) collect_two
				.findViewById(R.id.collect_tow_refresh_grid);
		// Pull-from-end only, so onPullDownToRefresh stays an empty stub.
		grid_remind.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		im_empty = (ImageView) collect_two.findViewById(R.id.im_empty2);
		// Reaching the last item and pulling up share one branch; each call advances page before
		// asking for it.
		grid_remind
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (isLastPage) {

							Toast.makeText(getActivity(), "当前是最后一页！",
									Toast.LENGTH_SHORT).show();

							// Closes the refresh indicator 1000 ms after the toast, via a Handler
							// bound to the UI thread's looper.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									grid_remind.onRefreshComplete();
								}
							}, 1000);
						} else {
							// The page is incremented before the request and set back if the
							// request fails.
							page++;
							// If uid is 0 the page counter still moves forward, though no request
							// is made.
							if (uid != 0) {
								searchFavor(type, uid, page,
										StaticData.NO_PIC);
							}
						}
					}
				});

		grid_remind
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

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
									grid_remind.onRefreshComplete();
								}
							}, 1000);
						
						} else {
							page++;
							if (uid != 0) {
								searchFavor(type, uid, page,
										StaticData.NO_PIC);
							}
						}
					}
				});
	}

	/**
	 * The hash covers exactly the params string in this order, so adding or reordering fields
	 * changes the signature. Example: type "1", page 1, uid 7 yields
	 * "os=android&page=1&type=1&uid=7&v=" plus the version code, then "&hash=" and the customMD5
	 * of that string.
	 */
	private void searchFavor(String type, int uid, final int page,
			final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&page=" + page + "&type=" + type + "&uid="
				+ uid + "&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		final String url = "http://www.shop.example/?mod=android&ac=user&op=fav&" + params + hash;
		// temp freezes this request's page for the callbacks, which decide rollback and
		// rebuild-versus-append from it.
		final int temp = page;
		Log.v("this", "CollectRemindFragment调用收藏列表地址" + url);
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Buying> buyList = pj.searchFavor(response);
				try {
					// A missing or non-boolean "err" throws JSONException, caught below; a false
					// value leaves the grid as it was.
					if (response.getBoolean("err")) {
						// The first parsed entry carries the totals; num "0" makes im_empty the
						// grid's empty view.
						if (buyList.get(0).getNum().equals("0")) {
							grid_remind.setEmptyView(im_empty);
						} else {
							// Example: pagenum 10, page "2", num "20" gives 20 >= 20, so this page
							// is the last; num "21" keeps paging open.
							isLastPage = (buyList.get(0).getPagenum() * Integer
									.valueOf(buyList.get(0).getPage())) >= Integer
									.valueOf(buyList.get(0).getNum());

							// Page 1, or a later page while no adapter exists yet, creates the
							// adapter. Later pages append to it.
							if (temp == 1 || adt == null) {
								adt = new BuyingAdt(getActivity(), buyList,
										grid_remind, noPic);
								grid_remind.setAdapter(adt);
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
				// A failed page 4 resets page to 3, so the next scroll retries page 4.
				CollectRemindFragment.this.page = temp - 1;
			}
			@Override
			public void onFinish() {
				// Hides the loading panel shown for the first load, then closes the indicator 1000
				// ms later.
				linlay_load.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						grid_remind.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}
}
