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

import com.ralvirio.android.adapter.AuctionAdapter;
import com.ralvirio.android.bean.Auction;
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

/**
 * Paged auction list in the points mall, in the frame of ExchangeFragment (layout_exchange).
 */
public class AuctionFragment extends Fragment {
	private static final String TAG = "积分商城-竞拍列表";
	private View auction = null;
	private LinearLayout linearLayout;
	private PullToRefreshScrollView Auction_pull_refesh_one;
	private MyGridView grid_Auction;
	private TextView te_Auction_txt;
	private TextView tv_Auction;
	private AuctionAdapter adapter = null;
	private boolean isLastPage = false;
	private int pageNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		auction = inflater.inflate(R.layout.layout_exchange, container, false);
		initview();
		
		// The loading panel is shown before the first showData call.
		linearLayout.setVisibility(View.VISIBLE);
		te_Auction_txt.setText(StaticData.LOAD_TXT);
		showData(pageNum, StaticData.IS_SHOWPIC);
		return auction;
	}

	private void initview() {
		linearLayout = (LinearLayout) auction.findViewById(R.id.linlay_exchange);
		Auction_pull_refesh_one = (PullToRefreshScrollView) auction
				.findViewById(R.id.exchange_pull_refesh_one);
		te_Auction_txt = (TextView) auction.findViewById(R.id.tv_exchange_txt);
		tv_Auction = (TextView) auction.findViewById(R.id.tv_exchange);
		grid_Auction = (MyGridView) auction.findViewById(R.id.grid_exchange);
		Auction_pull_refesh_one
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Without a network connection no page is requested. The failure text
						// becomes the grid's empty view.
						if (Util.getInstance().netWorkState(getActivity())) {
							// Both the page and the last-page flag are reset, so pull-up works
							// again after a refresh.
							pageNum = 1;
							isLastPage = false;
							showData(pageNum, StaticData.IS_SHOWPIC);
						} else {
							tv_Auction.setText("数据加载失败");
							grid_Auction.setEmptyView(tv_Auction);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						if (Util.getInstance().netWorkState(getActivity())) {
							if (isLastPage) {
								// The toast and the end of the refresh both wait 1000 ms. The
								// indicator closes only through this path.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										Toast.makeText(getActivity(), "亲!已经没有下一页了哦!",
												Toast.LENGTH_SHORT).show();
										Auction_pull_refesh_one.onRefreshComplete();

									}
								}, 1000);
							} else {
								// Incremented before showData and not restored on failure.
								pageNum++;
								showData(pageNum, StaticData.IS_SHOWPIC);
							}
						} else {
							tv_Auction.setText("数据加载失败");
							grid_Auction.setEmptyView(tv_Auction);
						}

					}
				});
	}
	
	private void showData(final int page,final boolean isp) {
		AsyncHttpClient hc = new AsyncHttpClient();
		// The hash covers only pa, with the page size fixed at 10.
		String pa = "os=android&page=" + page + "&pageSize=10&v="
				+ Util.getInstance().currentVersionCode(getActivity()) + "";
		String s1 = "&hash=" + Util.getInstance().customMD5(pa);
		hc.get("http://www.mall.example/?mod=android&ac=score&op=auction&" + pa + s1, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if (getActivity() == null || !response.optBoolean("err")) return;
				List<Auction> list = new ParserJson().auctionList(response);
				// 每条都带分页信息，当前页不小于总页数即最后一页
				isLastPage = list.isEmpty() || list.get(0).getPage() >= list.get(0).getPage_toll();
				if (page == 1 || adapter == null) {
					adapter = new AuctionAdapter(getActivity(), list, grid_Auction, isp);
					grid_Auction.setAdapter(adapter);
				} else {
					adapter.addlist(list, isp);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable e) {
				tv_Auction.setText("数据加载失败");
				grid_Auction.setEmptyView(tv_Auction);
			}

			@Override
			public void onFinish() {
				linearLayout.setVisibility(View.GONE);
				Auction_pull_refesh_one.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
}
