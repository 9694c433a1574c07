/*
 * Shows the side menu as a list of categories fetched from the server's category request. If the
 * device is offline at creation, or the request fails, tv_showMsg becomes the list's empty view.
 * Tapping tv_showMsg retries the request when a connection exists, and tapping the search field
 * opens SearchAty. The first list item stores its cid in preferences and returns the main activity
 * to its index tab. Every other item opens MysortAty2 for that category.
 */
package com.ralvirio.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.activity.MysortAty2;
import com.ralvirio.android.activity.SearchAty;
import com.ralvirio.android.adapter.LeftFragmentAdt;
import com.ralvirio.android.bean.Sort;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.elrezo.android.R;

import java.util.List;

import org.json.JSONObject;

public class LeftFragment extends Fragment implements View.OnClickListener {
	private ListView lv_left_menu;

	private TextView tv_showMsg;

	private LinearLayout linlay_loading;

	private EditText edit_search;

	private LeftFragmentAdt adt;

	/**
	 * The AppData preferences, written when the first menu item is tapped.
	 */
	private SharedPreferences sp;

	private View mView = null;

	private final static String TAG = "左侧菜单";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_left_menu, container, false);
		// sp must be set before any item click, because mOnItemClickListener writes through it.
		sp = getActivity().getSharedPreferences("AppData",
				android.content.Context.MODE_PRIVATE);
		Util.getInstance().initImageLoader(getActivity());
		initView();
		// When offline at creation, or when the request fails, tv_showMsg becomes the empty view.
		// Tapping it retries the load once a connection exists.
		if (Util.getInstance().netWorkState(getActivity())) {
			netWork();
		} else {
			lv_left_menu.setEmptyView(tv_showMsg);
		}
		return mView;
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lv_left_menu = (ListView) mView.findViewById(R.id.lv_left_menu);
		tv_showMsg = (TextView) mView.findViewById(R.id.tv_showMsg);
		linlay_loading = (LinearLayout) mView.findViewById(R.id.linlay_loading);
		edit_search = (EditText) mView.findViewById(R.id.edit_search);
		edit_search.setOnClickListener(this);
		tv_showMsg.setOnClickListener(this);
	}

	/**
	 * 网络数据
	 */
	private void netWork() {
		AsyncHttpClient hc = new AsyncHttpClient();
		// Only os and v are sent, and the hash is computed over this string before it is appended.
		String params = "os=android&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=goods&op=cat&" + params
				+ hash;
		hc.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				// Paired with onFinish, which hides the loading row again.
				linlay_loading.setVisibility(View.VISIBLE);
			}

			public void onSuccess(JSONObject response) {

				ParserJson pj = new ParserJson();
				List<Sort> mlist = pj.leftMenu(response);
				// Each successful load builds a new adapter, so a retry replaces the list. The
				// click listener gets the same list so that positions map to the same Sort
				// entries.
				adt = new LeftFragmentAdt(getActivity(), mlist);
				lv_left_menu.setAdapter(adt);
				lv_left_menu.setOnItemClickListener(new mOnItemClickListener(
						mlist));
			}

			public void onFailure(Throwable error) {
				Log.e("LeftFragment", "onFailure:" + error);
				lv_left_menu.setEmptyView(tv_showMsg);
			}

			public void onFinish() {
				linlay_loading.setVisibility(View.GONE);
			}
		});
	}

	public void onClick(View v) {
		// The network state is read on every click, although only the tv_showMsg case uses it.
		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		switch (v.getId()) {
		case R.id.edit_search: {
			Intent intent = new Intent(getActivity(), SearchAty.class);
			startActivity(intent);
			break;
		}
		case R.id.tv_showMsg: {
			if (info != null && info.isConnected()) {
				// Shows the list again and repeats the request; onFailure sets the empty view
				// again if the request fails.
				lv_left_menu.setVisibility(View.VISIBLE);
				netWork();
			} else {
				Toast.makeText(getActivity(), "网络状态不给力！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
		default:
			break;
		}

	}

	class mOnItemClickListener implements AdapterView.OnItemClickListener {

		List<Sort> mlist = null;

		public mOnItemClickListener(List<Sort> mlist) {
			this.mlist = mlist;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 saves its cid under "cid" with commit, which writes synchronously, and
			// then selects StaticData.INDEX on the main activity and toggles the menu. Any other
			// position opens MysortAty2 with cName, cid and the current StaticData.NID.
			if (position == 0) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("cid", mlist.get(position).getCid());
				editor.commit();
				Util.getInstance().currMainAty.setTabSelection(StaticData.INDEX);
				Util.getInstance().currMainAty.toggle();
			} else {
				Intent intent = new Intent(getActivity(), MysortAty2.class);
				Log.d("tag", "你好");
				intent.putExtra("cName", mlist.get(position).getCname());
				intent.putExtra("cid", mlist.get(position).getCid());
				intent.putExtra("nid", StaticData.NID);
				startActivity(intent);
			}
		}
	}
}
