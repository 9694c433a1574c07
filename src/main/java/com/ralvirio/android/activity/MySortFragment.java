/*
 * Shows a paged grid of goods for one category, where pulling up loads the next page. The cid and
 * nid arguments read in onAttach select the list: onCreateView loads page 1, and each later pull
 * or scroll to the last item asks httpData for the next page. The shared fields page, isLoading
 * and isLastPage coordinate these two paging triggers. isLoading blocks overlapping requests,
 * isLastPage stops paging once the server reports the final page, and page is rolled back when a
 * request fails.
 */
package com.ralvirio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 分类页面 请求网络
 */
public class MySortFragment extends Fragment {

	private static final String TAG = "分类界面";

	private String cid;
	private String nid;
	private TextView tv_showEmpty;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;

	private FragmentManager fragmentManager;

	View v;

	private PullToRefreshGridView grid_sort;
	private ImageAdapter adt = null;

	private int page = 1;
	private boolean isLastPage = false;
	private boolean isLoading = false;
	private boolean noPic = false;

	@Override
	public void onAttach(Activity activity) {
		// Arguments must be set before the fragment is attached; MysortAty2 supplies both keys.
		Bundle bundle = getArguments();
		cid = bundle.getString("cid");
		nid = bundle.getString("nid");
		Log.d("tag", "cid: " + cid + "nid: " + nid);
		super.onAttach(activity);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("tag", "好啊");
		v = inflater.inflate(R.layout.layout_sort, null);

		Util.getInstance().initImageLoader(getActivity());
		// The noPic preference read here is applied to the first page only; the load-more paths
		// pass StaticData.NO_PIC instead.
		noPic = getActivity().getSharedPreferences("AppData",
				Context.MODE_PRIVATE).getBoolean("noPic", false);

		initView();
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);

		// getData

		SimpleDateFormat format = new SimpleDateFormat("HH");
		Date curDate = new Date(System.currentTimeMillis());
		// "HH" gives the device's local hour from 0 to 23. For nid "4", a launch at 15:59 shows
		// the toast and sends no request, while a launch at 16:00 loads page 1.
		int hour = Integer.valueOf(format.format(curDate));

		if ("4".equals(nid)) {
			if (hour >= 16) {
				// 是4
				httpData(nid, cid, 1, noPic);

			} else {
				Toast.makeText(getActivity(), "每天16点准时更新", Toast.LENGTH_SHORT)
						.show();
				linlay_load.setVisibility(View.GONE);

			}

		} else {
			// Only the nid "4" branch skips this network check; its request is sent whatever the
			// connectivity.
			if (Util.getInstance().netWorkState(getActivity())) {
				// nid不为4
				httpData(nid, cid, 1, noPic);

			} else {
				tv_showEmpty.setVisibility(View.VISIBLE);
				tv_showEmpty.setText("网络状态异常！");
				linlay_load.setVisibility(View.GONE);
			}

		}

		return v;
	}

	private void initView() {
		tv_showEmpty = (TextView) v.findViewById(R.id.tv_showEmpty);
		linlay_load = (LinearLayout) v.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) v.findViewById(R.id.tv_laod_txt);
		grid_sort = (PullToRefreshGridView) v.findViewById(R.id.grid_sort);
		grid_sort.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		grid_sort
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (Util.getInstance().netWorkState(getActivity())) {
							// On the last page the refresh indicator is released after one second,
							// with a toast if the fragment is still attached.
							if (isLastPage) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (getActivity() != null)
											Toast.makeText(getActivity(),
												"亲!已经没有下一页了哦!", Toast.LENGTH_SHORT)
												.show();
										grid_sort.onRefreshComplete();
									}
								}, 1000);

							} else if (!isLoading) {
								page++;
								httpData(nid, cid, page, StaticData.NO_PIC);
							}
						} else {
							tv_showEmpty.setVisibility(View.VISIBLE);
							tv_showEmpty.setText("网络状态异常！");
							grid_sort.onRefreshComplete();
						}
					}
				});

		grid_sort.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// Pull-down does nothing, because the mode set above only allows pulling from the end.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (Util.getInstance().netWorkState(getActivity())) {
					if (isLastPage) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null)
									Toast.makeText(getActivity(), "亲!已经没有下一页了哦!",
										Toast.LENGTH_SHORT).show();
								grid_sort.onRefreshComplete();
							}
						}, 1000);

					} else if (!isLoading) {
						page++;
						httpData(nid, cid, page, StaticData.NO_PIC);
					}
				} else {
					tv_showEmpty.setVisibility(View.VISIBLE);
					tv_showEmpty.setText("网络状态异常！");
					grid_sort.onRefreshComplete();
				}
			}
		});
	};

	private void httpData(String nid, String cid, int page, final boolean noPic) {

		AsyncHttpClient hc = new AsyncHttpClient();

		// The hash covers exactly this params string, so new fields must be added here and not
		// after hashing.
		String params = "cid=" + cid + "&" + "nid=" + nid + "&" + "os=android"
				+ "&page=" + page + "&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);

		String url = "http://www.shop.example/?mod=android&ac=goods&op=list&"
				+ params + hash;

		// The page number is captured so the callbacks know which page this response belongs to,
		// even if the field changes in the meantime.
		final int temp = page;
		isLoading = true;

		hc.get(url, new JsonHttpResponseHandler() {

			List<Category> mlist = null;

			@Override
			public void onStart() {
				tv_showEmpty.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.categoryList(response);
				// A null parse result shows tv_showEmpty as the grid's empty view. A non-null list
				// is expected to hold at least one item, since item 0 carries the paging totals.
				if (mlist == null) {

					// 显示empty
					grid_sort.setEmptyView(tv_showEmpty);

				} else {

					// Example: page 3 with pagenum 3 marks the last page, so further pulls only
					// show the toast.
					if (mlist.get(0).getPage() >= mlist.get(0).getPagenum()) {
						isLastPage = true;
					}

					// Page 1 always builds a new adapter, replacing earlier rows; later pages
					// append to the existing one.
					if (temp == 1 || adt == null) {
						adt = new ImageAdapter(getActivity(), mlist, grid_sort,
								noPic);
						grid_sort.setAdapter(adt);
					} else {
						adt.addList(mlist, noPic);
						adt.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Example: a failed request for page 3 sets page back to 2, so the next pull
				// increments it to 3 and retries.
				MySortFragment.this.page = temp - 1; // 下次再请求这一页
			}

			@Override
			public void onFinish() {
				isLoading = false;
				linlay_load.setVisibility(View.GONE);
				// Releases the refresh footer one second after the request ends.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						grid_sort.onRefreshComplete();// 加载完成
					}
				}, 1000);

			}

		});
	}
}
