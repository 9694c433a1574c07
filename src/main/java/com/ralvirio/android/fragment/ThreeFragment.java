/*
 * Shows a list of category items that loads more when the user pulls up, under a header banner of
 * rotating ad images; one shared async client makes every request. onCreateView starts the ad
 * request and the first page request. showData builds the adapter from page 1 and prefetches page
 * 2 into mCacheDataList. Reaching the last item, or pulling up, runs loadControll, which appends
 * the oldest cached page after a short delay and requests the next page into the cache. Tapping a
 * banner image opens WebAty with that ad's title and URL.
 */
package com.ralvirio.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirio.android.activity.WebAty;
import com.ralvirio.android.adapter.MyImageAdapter;
import com.ralvirio.android.bean.Ad;
import com.ralvirio.android.bean.Category;
import com.ralvirio.android.custom.MyGallery;
import com.ralvirio.android.custom.MyGallery.MyOnItemClickListener;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThreeFragment extends Fragment {

	private static final String TAG = "频道3";

	private View three = null;

	private PullToRefreshListView mReRefreshView;
	private ListView mListView;

	private LinearLayout linlay_load;
	private TextView tv_showEmpty, tv_laod_txt;

	private int page = 1;
	/**
	 * Last page requested into the cache; starts at 2 because page 1 comes from showData, and
	 * loadControll raises it before each fetch.
	 */
	private int mCachePage = 2;

	private MyImageAdapter adt = null;
	private boolean isLastPage = false;
    
	// 广告布局
	private View mAdvertisementView;
	private MyGallery gallery_three;
	/**
	 * Container handed to the gallery along with the dot drawables; it is hidden while the ad
	 * request runs.
	 */
	private LinearLayout linlay_home;

	/**
	 * One client instance serves the ad request, the first-page request and the cache requests.
	 */
	private AsyncHttpClient hc = new AsyncHttpClient();

	/**
	 * On any message, appends the oldest cached page and removes it from the cache; this needs adt
	 * to exist and the cache to be non-empty.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adt.addList(mCacheDataList.get(0), StaticData.NO_PIC);
			adt.notifyDataSetChanged();
			mCacheDataList.remove(0);// 清除使用过的数据列表
		};
	};

	/**
	 * Fetched pages waiting to be shown, oldest first; loadDataCache appends, and the delayed
	 * runnable in loadControll removes index 0.
	 */
	private List<List<Category>> mCacheDataList = new ArrayList<List<Category>>();
	
	static float down = 0;
	static float up;
	static float move;
	MotionEvent event;
	public LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		three = inflater.inflate(R.layout.layout_three, container, false);
		Util.getInstance().initImageLoader(getActivity());

		initView();// 控件初始化
		//得到切换无图有图模式
		SharedPreferences sp =getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
		// Both requests start here and complete independently of each other; the ad header was
		// already attached in initView.
		showAd();
		showData(StaticData.NID, "0", page, sp.getBoolean("noPic", false));
		return three;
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

	// 布局初始化
	private void initView() {
		mReRefreshView = (PullToRefreshListView) three
				.findViewById(R.id.pull_refresh_list);
		// 上拉加载
		mReRefreshView.setMode(Mode.PULL_FROM_END);
		mListView=mReRefreshView.getRefreshableView();
		
		// *************添加广告布局
		mAdvertisementView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_advertisement, null);
		gallery_three = (MyGallery) mAdvertisementView.findViewById(R.id.gallery_three);
		linlay_home = (LinearLayout) mAdvertisementView
				.findViewById(R.id.linlay_home);
		
		// The header is added here, before showData sets the adapter; on older Android releases
		// ListView rejects addHeaderView once an adapter is set. The header also takes list
		// position 0.
		mListView.addHeaderView(mAdvertisementView);
		// *************添加广告布局

		// 空数据显示控件
		tv_showEmpty = (TextView) three.findViewById(R.id.tv_showEmpty);
		// 加载数据进度条
		linlay_load = (LinearLayout) three.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) three.findViewById(R.id.tv_laod_txt);

		// Found in the hosting activity's layout, not in this fragment's view.
		layout = (LinearLayout) getActivity().findViewById(
				R.id.linlay_bottom_main);

		mReRefreshView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				loadControll();
			}
		});

		// 设置刷新事件监听
		mReRefreshView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						

					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Posted with a 100 ms delay; onRefreshComplete resets the pull indicator
						// before either the no-more-pages toast or the next load.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mReRefreshView.onRefreshComplete();
								if (isLastPage) {
									Toast.makeText(getActivity(), "亲！没有下一页了",
											Toast.LENGTH_SHORT).show();
								} else {
									loadControll();
								}
							}
						}, 100);
					}
				});
	}

	// 延时加载缓存数据，Adapter调用增加数据列表，添加到Adapter，并刷新数据
	private synchronized void loadControll() {
		// Does nothing at all when the cache is empty, and then no next page is requested either.
		// Each cached list needs at least one item, since the paging fields come from its first
		// element.
		if (!mCacheDataList.isEmpty()) {
			// getPage equal to getPagenum, for example both 4, ends the data, so later pull-ups
			// show the toast instead of loading.
			if (mCacheDataList.get(0).get(0).getPagenum() == mCacheDataList
					.get(0).get(0).getPage()) {
				isLastPage = true;
			}
			try {
				if (mCacheDataList.size() > 0) {
					Handler mhandle = new Handler();
					// The append runs 300 ms later and checks the size again, because another
					// append queued in the meantime may already have emptied the cache.
					mhandle.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mCacheDataList.size() > 0) {
								adt.addList(mCacheDataList.get(0),
										StaticData.NO_PIC);
								adt.notifyDataSetChanged();
								mCacheDataList.remove(0);
							}
						}
					}, 300);
				}
			} catch (Exception e) {
				Log.v("this", "下拉刷新错误" + e);
			}
			// This fetch is scheduled at 100 ms, ahead of the 300 ms append, and neither waits for
			// the other; the fetched page joins the cache whenever its response arrives.
			Handler mhandle = new Handler();
			mhandle.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Example: after the first load mCachePage is 2 and page 2 is cached; this run
					// raises it to 3 and requests page 3.
					mCachePage++;
					loadDataCache(StaticData.NID, "0", mCachePage,StaticData.NO_PIC);// 就在这时候开启下一页数据缓存
				}
			}, 100);
		}
	}

	/**
	 * 显示数据
	 * 
	 * @param nid
	 * @param cid
	 * @param page
	 */
	private void showData(String nid, String cid, int page,boolean noPic) {
		// url完整地址
		String params = "cid=" + cid + "&nid=" + nid
				+ "&os=android&page=" + page + "&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=goods&op=list&"
				+ params + hash;
		
		// Kept final so the handler can check which page this request was for.
		final int temp=page;
		hc.get(url, new JsonHttpResponseHandler() {
			List<Category> mlist = null;
			
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.categoryList(response);
				if (mlist != null) {
					// A getNum that is the literal string "null" counts as no data: the empty view
					// is set and no adapter is built.
					if (mlist.get(0).getNum().equals("null")) {
						mListView.setEmptyView(tv_showEmpty);
					}else {
						// Example: getPagenum 10, getPage 2 and getNum "20" give 20 >= 20, so
						// isLastPage is set and no pull-up will load more. Otherwise getNum must
						// parse as an integer.
						if(mlist.get(0).getPagenum()*mlist.get(0).getPage()>=Integer.valueOf(mlist.get(0).getNum())){
							isLastPage=true;
						}
						// Only page 1 builds the adapter and starts the prefetch of mCachePage,
						// which is 2 at this point.
						if(temp==1){
							adt = new MyImageAdapter(getActivity(), mlist, noPic);
							mListView.setAdapter(adt);
							loadDataCache(StaticData.NID, "0", mCachePage,noPic);// 第一次加载完数据，马上加载下一页数据
						}	
					}
				} 
				
			}
			
			@Override
			public void onFinish() {
				// The loading panel is hidden whatever the outcome; a null parse result sets no
				// empty view here.
				linlay_load.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 显示广告
	 */
	private void showAd() {
		String params = "os=android&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=sys&op=ad&"
				+ params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				// The dot container is hidden until the request ends, and onFinish shows it again
				// whether or not ads arrived.
				linlay_home.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Ad> mlist = pj.AdData(response);
				// The image values are copied in the same order as the ads, so the gallery index
				// passed to onItemClick points at the matching Ad in mlist.
				String[] arr = new String[mlist.size()];
				for (int i = 0; i < mlist.size(); i++) {
					arr[i] = mlist.get(i).getImg();
				}
				// linlay_home and the focused and normal dot drawables are handed to the gallery
				// together with the image array.
				gallery_three
				.start(getActivity(), arr, StaticData.IMG_RESOURCES, 3000, linlay_home,
                                R.drawable.dot_focused, R.drawable.dot_normal);
				gallery_three.setMyOnItemClickListener(new gallery_OnItemClickListene(mlist));
			}
			
			@Override
			public void onFinish() {
				linlay_home.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * gallery:图集单击响应
	 */
	class gallery_OnItemClickListene implements MyOnItemClickListener {
		/**
		 * Holds the same ad list the gallery images were built from; onItemClick indexes into it
		 * with the gallery's current index.
		 */
		List<Ad> mlist = null;

		public gallery_OnItemClickListene(List<Ad> mlist) {
			this.mlist = mlist;
		}

		@Override
		public void onItemClick(int curIndex) {
			Intent intent = new Intent(getActivity(), WebAty.class);
			// The fixed who value 7, along with the ad's title and url, is passed to WebAty as
			// extras.
			intent.putExtra("who", 7);
			intent.putExtra("adt_title", mlist.get(curIndex).getTitle());
			intent.putExtra("adt_url", mlist.get(curIndex).getUrl());
			startActivity(intent);
		}

	}

	/**
	 * 数据缓存
	 * 
	 * @param nid
	 * @param cid
	 * @param page
	 */
	private void loadDataCache(String nid, String cid, int page,boolean noPic) {
		// url完整地址
		String params = "cid=" + cid + "&nid=" + nid
				+ "&os=android&page=" + page + "&v="
				+ Util.getInstance().currentVersionCode(getActivity());
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://www.shop.example/?mod=android&ac=goods&op=list&"
				+ params + hash;
		
		hc.get(url, new JsonHttpResponseHandler() {
			
			List<Category> mlist = null;

			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.categoryList(response);
				if (mlist != null) {
					// Every non-null page is queued, even one whose getNum is the string "null";
					// in that case the empty view is set as well.
					mCacheDataList.add(mlist);
					if (mlist.get(0).getNum().equals("null")) {
						mListView.setEmptyView(tv_showEmpty);
					}
				}
			}

			// Nothing is done on completion, so a failed fetch leaves the cache unchanged and
			// mCachePage at the value it was raised to.
			@Override
			public void onFinish() {

			}
		});
	}

}
