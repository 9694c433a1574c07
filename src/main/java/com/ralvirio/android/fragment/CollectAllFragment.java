package com.ralvirio.android.fragment;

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

/**
 * 收藏界面-全部：type "0"，与提醒（type "1"）同一流程
 */
public class CollectAllFragment extends Fragment {
	private static final String TAG = "收藏界面-全部";
	private View collect_two = null;
	private int page = 1;
	private PullToRefreshGridView grid_all;
	private boolean isLastPage = false;
	private BuyingAdt adt = null;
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
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", 0);
		uid = sp.getInt("uid", 0);
		initView();

		if (uid != 0) {
			linlay_load.setVisibility(View.VISIBLE);
			tv_laod_txt.setText(StaticData.LOAD_TXT);
			searchFavor("0", uid, 1, sp.getBoolean("noPic", false));
		}
		return collect_two;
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

	private void initView() {
		tv_empty = (TextView) collect_two.findViewById(R.id.tv_empty);
		linlay_load = (LinearLayout) collect_two
				.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) collect_two.findViewById(R.id.tv_laod_txt);

		grid_all = (PullToRefreshGridView) collect_two
				.findViewById(R.id.collect_tow_refresh_grid);
		grid_all.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		im_empty = (ImageView) collect_two.findViewById(R.id.im_empty2);
		grid_all
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (isLastPage) {

							Toast.makeText(getActivity(), "当前是最后一页！",
									Toast.LENGTH_SHORT).show();

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									grid_all.onRefreshComplete();
								}
							}, 1000);
						} else {
							page++;
							if (uid != 0) {
								searchFavor("0", uid, page,
										StaticData.IS_SHOWPIC);
							}
						}
					}
				});

		grid_all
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
									grid_all.onRefreshComplete();
								}
							}, 1000);
						
						} else {
							page++;
							if (uid != 0) {
								searchFavor("0", uid, page,
										StaticData.IS_SHOWPIC);
							}
						}
					}
				});
	}

	private void searchFavor(String type, int uid, final int page,
			final boolean isPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&page=" + page + "&type=" + type + "&uid="
				+ uid + "&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		final String url = "http://www.shop.example/?mod=android&ac=user&op=fav&" + params + hash;
		final int temp = page;
		Log.v("this", "CollectAllFragment调用收藏列表地址" + url);
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Buying> list = pj.searchFavor(response);
				try {
					List<Buying> buyList = list;
					if (response.getBoolean("err")) {
						if (buyList.get(0).getNum().equals("0")) {
							grid_all.setEmptyView(im_empty);
						} else {
							isLastPage = (buyList.get(0).getPagenum() * Integer
									.valueOf(buyList.get(0).getPage())) >= Integer
									.valueOf(buyList.get(0).getNum());

							if (temp == 1) {
								adt = new BuyingAdt(getActivity(), buyList,
										grid_all, isPic);
								grid_all.setAdapter(adt);
							} else {
								adt.addList(buyList, isPic);
								adt.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				linlay_load.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						grid_all.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}
}
