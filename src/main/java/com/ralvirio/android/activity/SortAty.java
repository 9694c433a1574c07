/*
 * Shows one category's goods as a paged image grid that fetches further pages as the user reaches
 * its end. onCreate puts OneFragment into the frame container, binds the views, then reads the
 * category ids and name from the launching Intent. The last-item listener and the pull-up listener
 * run the same check: with network, pages left and no request open, they increment page and call
 * httpData. httpData sends a hashed query, parses the JSON reply into Category items, and either
 * starts a new ImageAdapter or appends to the current one. The fields page, isLastPage and
 * isLoading carry the paging state between these callbacks.
 */
package com.ralvirio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.adapter.ImageAdapter;
import com.ralvirio.android.bean.Category;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.fragment.OneFragment;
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

public class SortAty extends FragmentActivity{
	private ImageView img_top_back;
	private TextView tv_title_sort,tv_showEmpty;
	private PullToRefreshGridView grid_sort;
	private static final String TAG = "分类界面";
	private ImageAdapter adt = null;
	/**
	 * Number of the last page requested; incremented before each fetch and stepped back by one
	 * when a fetch fails.
	 */
	private int page = 1;
	/**
	 * Set once a reply's current page reaches its page count; from then on, scroll-end events only
	 * show a toast.
	 */
	private boolean isLastPage = false;
	/**
	 * True from httpData until onFinish, so a second scroll-end event while a request is open does
	 * not request another page.
	 */
	private boolean isLoading = false;
	private FragmentManager fragmentManager;
	private String cid,nid;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;

	private boolean noPic = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);
		Util.getInstance().initImageLoader(this);
		fragmentManager = getSupportFragmentManager();
		
		
        
		Util.getInstance().initImageLoader(this);
		
		FragmentTransaction mTransaction = fragmentManager.beginTransaction();
		OneFragment one = new OneFragment();
		mTransaction.replace(R.id.fram, one);
		mTransaction.commit();
		// initView must run before the title is set below, because it assigns tv_title_sort.
		initView();
		
		Intent intent = getIntent();
		// cid and nid are kept for every later httpData call.
		cid = intent.getStringExtra("cid");
		nid = intent.getStringExtra("nid");
		tv_title_sort.setText(intent.getStringExtra("cName"));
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
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		tv_title_sort = (TextView) findViewById(R.id.tv_title_sort);
		tv_showEmpty = (TextView) findViewById(R.id.tv_showEmpty);
		linlay_load = (LinearLayout) findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) findViewById(R.id.tv_laod_txt);
		grid_sort = (PullToRefreshGridView) findViewById(R.id.grid_sort);
		// Only pull-up is enabled, which is why onPullDownToRefresh below does nothing.
		grid_sort.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		img_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		grid_sort.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				// With no network, the empty-state text shows an error and the refresh indicator
				// is released at once instead of after a delay.
				if(Util.getInstance().netWorkState(SortAty.this)){
					if(isLastPage){
						// After one second a toast says there are no more pages and the refresh
						// indicator is released.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SortAty.this, "亲!已经没有下一页了哦!", Toast.LENGTH_SHORT).show();
								grid_sort.onRefreshComplete();
							}
						}, 1000);
					}else if(!isLoading){
						page++;
						httpData(nid, cid, page, StaticData.NO_PIC);
					}}else{
						tv_showEmpty.setVisibility(View.VISIBLE);
						tv_showEmpty.setText("网络状态异常！");
						grid_sort.onRefreshComplete();
					}
				}
		});
		grid_sort.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

			}

			// Same logic as onLastItemVisible, so either gesture at the end of the grid loads the
			// next page.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if(Util.getInstance().netWorkState(SortAty.this)){
					if(isLastPage){
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SortAty.this, "亲!已经没有下一页了哦!", Toast.LENGTH_SHORT).show();
								grid_sort.onRefreshComplete();
							}
						}, 1000);
						
					}else if(!isLoading){
						page++;
						httpData(nid, cid, page, StaticData.NO_PIC);
					}}else{
						tv_showEmpty.setVisibility(View.VISIBLE);
						tv_showEmpty.setText("网络状态异常！");
						grid_sort.onRefreshComplete();
					}
			}
		});
	}



	/**
	 * temp is the page to fetch and noPic is passed to the adapter; isLoading is set before the
	 * request goes out and cleared only in onFinish.
	 */
	private void httpData(String nid,String cid, final int temp, final boolean noPic) {
		AsyncHttpClient hc  = new AsyncHttpClient();
		isLoading = true;
		// The hash is customMD5 of exactly this string, so changing or reordering a field changes
		// the hash too. Example: cid=5, nid=2 and page 3 give cid=5&nid=2&os=android&page=3&v=
		// followed by the version code.
		String params = "cid="+cid+"&nid="+nid+"&os=android&page="+temp+"&v="+Util.getInstance().currentVersionCode(this);
		String hash = "&hash="+Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=goods&op=list&"+params+hash;
		hc.get(url, new JsonHttpResponseHandler() {
			List<Category> mlist =null;
			@Override
			public void onStart() {
				tv_showEmpty.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.categoryList(response);
				if(mlist==null){
					grid_sort.setEmptyView(tv_showEmpty);
				}else{
					// Paging info is read from the first item only. Example: page 4 with pagenum 4
					// sets isLastPage.
					if(mlist.get(0).getPage()>=mlist.get(0).getPagenum()){
						isLastPage = true;
					}
					// Page 1, or no adapter yet, starts a fresh adapter; later pages are appended
					// with addList and the grid is told to redraw.
					if(temp==1||adt==null){
						adt = new ImageAdapter(SortAty.this, mlist, grid_sort, noPic);
						grid_sort.setAdapter(adt);
					}else{
						adt.addList(mlist, noPic);
						adt.notifyDataSetChanged();
					}
				}
			}
			// Example: a failed request for page 3 resets page to 2, so the next scroll-end event
			// increments it back to 3.
			@Override
			public void onFailure(Throwable error) {
				page = temp - 1; // 下次再请求这一页
			}
			@Override
			public void onFinish() {
				isLoading = false;
				linlay_load.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						grid_sort.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}
	
}
