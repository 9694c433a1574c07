/*
 * Loads a paged list of points-mall items into a grid placed inside a pull-to-refresh scroll view.
 * onCreateView shows the loading panel and requests page 1. Pull-down restarts at page 1; pull-up
 * asks for the next page unless isLastPage is set. With no network, both show a failure text as
 * the grid's empty view. showData signs the query and, on an accepted response, passes it to
 * showList, which fills the adapter and returns whether paging has ended; op and showList are
 * protected so subclasses can replace the endpoint and parsing.
 */
package com.ralvirio.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.adapter.ExchangeAdapter;
import com.ralvirio.android.bean.Shop;
import com.ralvirio.android.custom.MyGridView;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class ExchangeFragment extends Fragment {
	private static final String TAG = "积分商城-兑换列表";
	private View Exchange = null;
	private LinearLayout linearLayout;
	private PullToRefreshScrollView Exchange_pull_refesh_one;
	/**
	 * Protected so an overriding showList can attach its own adapter.
	 */
	protected MyGridView grid_Exchange;
	private TextView te_Exchange_txt;
	private TextView tv_Exchange;
	private ExchangeAdapter adapter = null;
	/**
	 * Cleared by pull-down and replaced by showList's result after each accepted response.
	 */
	private boolean isLastPage = false;
	/**
	 * Next page to request; pull-down resets it to 1, pull-up raises it, onFailure lowers it.
	 */
	private int pageNum = 1;
	protected String op = "exchange"; // 抽奖、竞拍列表换成自己的接口

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Exchange = inflater.inflate(R.layout.layout_exchange, container, false);
		initview();
		
		linearLayout.setVisibility(View.VISIBLE);
		te_Exchange_txt.setText(StaticData.LOAD_TXT);
		// Unlike the favorites fragments, the first load needs no user id and uses
		// StaticData.NO_PIC.
		showData(pageNum, StaticData.NO_PIC);
		return Exchange;
	}

	private void initview() {
		linearLayout = (LinearLayout) Exchange.findViewById(R.id.linlay_exchange);
		Exchange_pull_refesh_one = (PullToRefreshScrollView) Exchange
				.findViewById(R.id.exchange_pull_refesh_one);
		te_Exchange_txt = (TextView) Exchange.findViewById(R.id.tv_exchange_txt);
		tv_Exchange = (TextView) Exchange.findViewById(R.id.tv_exchange);
		grid_Exchange = (MyGridView) Exchange.findViewById(R.id.grid_exchange);
		Exchange_pull_refesh_one
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Resetting pageNum to 1 makes showList rebuild the adapter instead of
						// appending.
						if (Util.getInstance().netWorkState(getActivity())) {
							pageNum = 1;
							isLastPage = false;
							showData(pageNum, StaticData.NO_PIC);
						} else {
							// An AdapterView shows its empty view only while its adapter is null
							// or empty, so existing items stay visible.
							tv_Exchange.setText("数据加载失败");
							grid_Exchange.setEmptyView(tv_Exchange);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						if (Util.getInstance().netWorkState(getActivity())) {
							if (isLastPage) {
								// The toast and the end of the refresh both wait 1000 ms. The
								// indicator closes only through this path; no toast once the
								// fragment has left its activity.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (getActivity() != null)
											Toast.makeText(getActivity(), "亲!已经没有下一页了哦!",
													Toast.LENGTH_SHORT).show();
										Exchange_pull_refesh_one.onRefreshComplete();

									}
								}, 1000);
							} else {
								// Incremented before showData and set back if the request fails.
								pageNum++;
								showData(pageNum, StaticData.NO_PIC);
							}
						} else {
							tv_Exchange.setText("数据加载失败");
							grid_Exchange.setEmptyView(tv_Exchange);
						}

					}
				});
	}
	
	private void showData(final int page,final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		// pageSize is fixed at 10; the hash is taken over exactly this string.
		String pa = "os=android&page=" + page + "&pageSize=10&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(pa);
		// op picks the server action, so a subclass changing it reuses the whole request flow.
		hc.get("http://www.mall.example/?mod=android&ac=score&op=" + op + "&" + pa + hash, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// optBoolean returns false for a missing "err", so such responses, and any
				// arriving after the fragment detaches, are ignored and isLastPage keeps its
				// value.
				if (getActivity() == null || !response.optBoolean("err")) return;
				isLastPage = showList(response, page, noPic);
			}

			@Override
			public void onFailure(Throwable e) {
				// A failed page 4 sets pageNum to 3, so the next pull-up retries page 4.
				pageNum = page - 1;
				tv_Exchange.setText("数据加载失败");
				grid_Exchange.setEmptyView(tv_Exchange);
			}

			@Override
			public void onFinish() {
				// Closes the indicator at once, unlike the 1000 ms delay in the last-page branch.
				linearLayout.setVisibility(View.GONE);
				Exchange_pull_refesh_one.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 显示一页数据（第1页新建适配器，之后追加），返回是否最后一页；抽奖、竞拍列表换成自己的数据和适配器
	 */
	protected boolean showList(JSONObject response, int page, boolean noPic) {
		// Example: a first entry with getPage 2 and getPage_toll 5 returns false, so pull-up may
		// ask for page 3; an empty list returns true and stops paging.
		List<Shop> list = new ParserJson().exchangeList(response);
		if (page == 1 || adapter == null) {
			adapter = new ExchangeAdapter(getActivity(), list, grid_Exchange, noPic);
			grid_Exchange.setAdapter(adapter);
		} else {
			adapter.addlist(list, noPic);
			adapter.notifyDataSetChanged();
		}
		// 每条都带分页信息，当前页不小于总页数即最后一页
		return list.isEmpty() || list.get(0).getPage() >= list.get(0).getPage_toll();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracks the same page name as the other fragments here.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
}
