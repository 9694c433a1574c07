/*
 * Shows a channel's goods in a list with sticky headers. onCreateView inflates the layout, binds
 * its views, shows a loading panel and starts an asynchronous request. The JSON reply is parsed
 * into Goods, which either go to a new adapter or, when there are none, leave the list showing an
 * empty view. The loading panel is hidden in onFinish. Page start and page end are reported to an
 * analytics agent on resume and on pause.
 */
package com.ralvirio.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirio.android.adapter.StickyListAdt;
import com.ralvirio.android.bean.Goods;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class TwoFragment extends Fragment {
	private StickyListHeadersListView headersLv;
	private StickyListAdt adt = null;
	private View two = null;
	private static final String TAG = "频道2";
	private TextView tv_empty_two;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated first because initView looks up every child view inside it; the same view is
		// returned at the end.
		two = inflater.inflate(R.layout.layout_two, container, false);
		Util.getInstance().initImageLoader(this.getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences("AppData",
				Context.MODE_PRIVATE);
		// Must run before the next two lines, which use the views that it binds.
		initView();
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
		// The "noPic" preference, false when never saved, is passed through to the adapter.
		httpWork(StaticData.NID, sp.getBoolean("noPic", false));
		return two;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the page start call in onResume, under the same page name.
		MobclickAgent.onPageEnd("MainScreen");
	}

	private void initView() {

		linlay_load = (LinearLayout) two.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) two.findViewById(R.id.tv_laod_txt);
		headersLv = (StickyListHeadersListView) two.findViewById(R.id.slist_two);
		tv_empty_two = (TextView) two.findViewById(R.id.tv_empty_two);
		headersLv.setVerticalScrollBarEnabled(false);// 设定是否在滚动条显示
		headersLv.setDrawingListUnderStickyHeader(false); // 列表不绘制在悬停头部下方
		headersLv.setAreHeadersSticky(true); // 允许能够看到顶部头Item的那个头
		headersLv.setVerticalScrollBarEnabled(true);// 设定是否在滚动条显示
	}

	private void httpWork(String nid, final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		// The parameter string is built once so that the same text is both hashed and sent; for
		// example, nid 5 and version 12 give nid=5&os=android&v=12.
		String params = "nid=" + nid + "&os=android" + "&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		// The hash covers only params, so it is appended after them rather than being part of what
		// is hashed.
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		final String url = "http://www.shop.example/?mod=android&ac=goods&op=list&"
				+ params + hash;
		hc.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Goods> mlist = pj.brandData(response);
				// With no goods, no adapter is set, so the list shows tv_empty_two instead of
				// rows.
				if (mlist.size() == 0) {
					headersLv.setEmptyView(tv_empty_two);
				} else {
					// noPic is declared final so that this anonymous handler can capture it.
					adt = new StickyListAdt(getActivity(), mlist,
							headersLv, noPic);
					headersLv.setAdapter(adt);
				}
			}

			@Override
			public void onFinish() {
				// Hides the loading panel that onCreateView made visible.
				linlay_load.setVisibility(View.GONE);
			}
		});
	}
}
