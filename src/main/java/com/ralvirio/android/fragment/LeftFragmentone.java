/*
 * Shows the same category menu as a grid, requested from the same server address as the list menu
 * and parsed with leftMenu. The search field opens SearchAty, and img_shou_fh returns the main
 * activity to its index tab. Tapping the first grid item saves its cid and returns to the index
 * tab, and every other item opens MysortAty2. No loading indicator or retry is shown: a failure is
 * only logged and the grid is left as it was.
 */
package com.ralvirio.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.activity.MysortAty2;
import com.ralvirio.android.activity.SearchAty;
import com.ralvirio.android.adapter.Lefe_Adapter;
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

public class LeftFragmentone extends Fragment implements View.OnClickListener {
	private GridView gridView;
	private View mView;
	private Lefe_Adapter adapter;
	private TextView  textView;
	private EditText  editText;
	private ImageView img_shou_fh;
	private LeftFragmentAdt adt;
	/**
	 * The AppData preferences, written when the first grid item is tapped.
	 */
	private SharedPreferences sp;
	private final static String TAG = "左侧菜单1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.layout_shoushuo, container,false);
		sp = getActivity().getSharedPreferences("AppData",
				android.content.Context.MODE_PRIVATE);
		Util.getInstance().initImageLoader(getActivity());
		initview();
		// When offline, no request is sent and the grid is given no adapter.
		if (Util.getInstance().netWorkState(getActivity())) {
			netWork();
		} else {
			gridView.setEmptyView(textView);
		}
		return mView;
	}
	
	
	private void initview() {
		gridView=(GridView) mView.findViewById(R.id.grid1);
		editText=(EditText) mView.findViewById(R.id.ed_shousuo);
		img_shou_fh=(ImageView) mView.findViewById(R.id.img_shou_fh);
		img_shou_fh.setOnClickListener(this);
		editText.setOnClickListener(this);
	}


	public void onClick(View v) {
		// Clicks are matched by view identity, not by id, so only the two views given this
		// listener in initview react.
		if(v==editText){
			Intent intent = new Intent(getActivity(), SearchAty.class);
			startActivity(intent);
		}else if(v==img_shou_fh){
			Util.getInstance().currMainAty.setTabSelection(StaticData.INDEX);
			Util.getInstance().currMainAty.toggle();
		}
	}

	private void netWork() {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=goods&op=cat&" + params
				+ hash;
		// Builds the same URL and hash as LeftFragment's menu request.
		Log.v("this", "侧滑划菜单地址" + url);
		hc.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Sort> mlist = pj.leftMenu(response);
				// A new adapter is built for each successful response. The click listener gets the
				// same list so that positions map to the same Sort entries.
				adapter = new Lefe_Adapter(getActivity(), mlist);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new mOnItemClickListener1(mlist));
			}

			public void onFailure(Throwable error) {
				Log.e("LeftFragment", "onFailure:" + error);
			}

			public void onFinish() {
			}
		});
	}

	class mOnItemClickListener1 implements AdapterView.OnItemClickListener {

		List<Sort> mlist = null;

		public mOnItemClickListener1(List<Sort> mlist) {
			this.mlist = mlist;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 commits its cid under "cid" before switching the main activity to
			// StaticData.INDEX. Any other position opens MysortAty2 with cName, cid and the
			// current StaticData.NID.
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
