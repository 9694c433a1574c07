/*
 * Shows a grid of category items that loads more when the user pulls up, fetching them page by
 * page from a signed list endpoint. onCreateView fetches page 1 through showData, which builds the
 * adapter and at once prefetches the next page into mCacheDataList with loadDataCache. When the
 * last grid item becomes visible, or the user pulls up, loadControll moves the oldest cached page
 * into the adapter and schedules the fetch of the page after it. In this way one page is normally
 * held ahead of what is shown. mCachePage holds the last page requested for the cache and is moved
 * back when a fetch yields nothing.
 */
package com.ralvirio.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneFragment extends Fragment {
	
private static final String TAG = "频道1";
	
	private View one = null;
	private PullToRefreshGridView mGrid;
	private ImageAdapter adt = null;
	private boolean isLastPage=false;
	/**
	 * Page asked for by the first load; onCreateView passes 1, which is the value that makes
	 * showData build the adapter.
	 */
	private int page=1;
	
	/**
	 * Last page requested into the cache; starts at 2 because page 1 comes from showData.
	 * loadControll raises it before each fetch, and the failure paths set it one lower so the next
	 * raise asks for the same page again.
	 */
	private int mCachePage=2;
	private TextView tv_showEmpty,tv_laod_txt;
	private LinearLayout linlay_load;
	
	/**
	 * Fetched pages waiting to be shown, oldest first; loadDataCache appends to it and
	 * loadControll takes index 0.
	 */
	List<List<Category>> mCacheDataList=new ArrayList<List<Category>>();
	
	static float down=0;
	static float up;
	static float move;
	MotionEvent event;
	public LinearLayout linea;
	
    //一个fragment相当于一个子activity，完成一个类型界面的所有任务
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		one = inflater.inflate(R.layout.layout_one, container, false);
		Util.getInstance().initImageLoader(getActivity());
		
		initView();//控件初始化
		//得到切换无图有图模式
		SharedPreferences sp =getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		
		// The loading panel stays visible until showData's onFinish hides it, whether or not the
		// request returned data.
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
		// The noPic preference is read from the AppData preferences and defaults to false when it
		// was never saved.
		showData(StaticData.NID, "0", page, sp.getBoolean("noPic", false));//首次加载数据
		return one;
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}



	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

    //初始化界面中的控件
	private void initView() {
			mGrid=(PullToRefreshGridView) one.findViewById(R.id.pull_refresh_grid);
			//设置刷新模式
			mGrid.setMode(Mode.PULL_FROM_END);//仅支持上拉加载
			tv_showEmpty=(TextView) one.findViewById(R.id.tv_showEmpty);
			linlay_load=(LinearLayout) one.findViewById(R.id.linlay_load);
			tv_laod_txt=(TextView) one.findViewById(R.id.tv_laod_txt);
			
			// Found in the hosting activity's layout, not in this fragment's view, so it is null
			// if the activity has no such view.
			linea =(LinearLayout) getActivity().findViewById(R.id.linlay_bottom_main);
			
			// Reaching the last visible item loads the next cached page directly, without the pull
			// gesture.
			mGrid.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
				
				@Override
				public void onLastItemVisible() {
					loadControll();
				}
			});
	
			//设置刷新事件监听
			mGrid.setOnRefreshListener(new OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					// The work is posted with a 100 ms delay; onRefreshComplete resets the pull
					// indicator before either the end-of-data toast or the next page load.
					Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mGrid.onRefreshComplete();
							if(isLastPage){
								Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
							}else{
								loadControll();
							}
						}
					}, 100);
				}
			});
		}
	
	//加载控制
	private synchronized void loadControll(){
		//读取无图模式设置
		SharedPreferences sp =getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		// Takes the oldest cached page, if there is one. If the first page failed and there is no
		// adapter yet, it builds one from that page; otherwise it appends the page. The page is
		// then dropped from the cache. Every call also schedules the next cache fetch, even when
		// nothing was cached. Each cached list must hold at least one item, because the paging
		// fields are read from its first element.
		if(!mCacheDataList.isEmpty()){
			Log.d("tag", "Pagenum: "+mCacheDataList.get(0).get(0).getPagenum()+"   Page:"+mCacheDataList.get(0).get(0).getPage());
			// A page whose getPage equals its getPagenum ends the data, so later pull-ups show the
			// toast instead of loading; for example getPage 5 and getPagenum 5 set isLastPage.
			if(mCacheDataList.get(0).get(0).getPagenum()==mCacheDataList.get(0).get(0).getPage()){
				isLastPage=true;
				Log.d("tag", "到达最后一页");
			}
			if(adt==null){//首页没有取到时，由缓存的第一页建适配器
				adt=new ImageAdapter(getActivity(), mCacheDataList.get(0),mGrid,sp.getBoolean("noPic", false));
				mGrid.setAdapter(adt);
			}else{
				adt.addList(mCacheDataList.get(0),sp.getBoolean("noPic", false));
			}
			adt.notifyDataSetChanged();
			mCacheDataList.remove(0);//清除使用过的数据列表
		}
		Handler mhandle=new Handler();
		mhandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Example: after the first load mCachePage is 2 and page 2 is cached. This call
				// shows page 2, raises mCachePage to 3 and fetches page 3. If page 3 yields
				// nothing, loadDataCache sets mCachePage back to 2, so the next call asks for 3
				// again.
				mCachePage++;
				loadDataCache(StaticData.NID, "0", mCachePage,sp.getBoolean("noPic", false));
			}
		}, 100);
	}
	
	/**
	 * 显示数据
	 * @param nid
	 * @param cid
	 * @param page
	 */
	private void showData(String nid,String cid,int page,boolean noPic){
		AsyncHttpClient hc=new AsyncHttpClient();
		//url完整地址
		String params="cid="+cid+"&nid="+nid+"&os=android&page="+page+"&v="+Util.getInstance().currentVersionCode(getActivity());
		// The hash covers the parameter string exactly as it appears in the URL, so every
		// parameter must be in place before hashing and must not be reordered afterwards.
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://www.shop.example/?mod=android&ac=goods&op=list&"+params+hash;
		
		Log.v("this", "现实数据地址"+url);
		// Copied to a final local so the anonymous handler can test which page this request was
		// for.
		final int temp=page;
		hc.get(url, new JsonHttpResponseHandler() {
			// Set only by onSuccess; onFinish reads it, so it is still null when the request fails
			// or the response parses to null.
			List<Category> mlist=null;
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj=new ParserJson();
				mlist=pj.categoryList(response);
			}
			
			@Override
			public void onFinish() {
				//加载完毕，显示正式数据，没有数据，显示空数据提示
				if(mlist==null){
					mGrid.setEmptyView(tv_showEmpty);
					// With 0, loadControll's next raise requests page 1 into the cache, and
					// loadControll then builds the adapter from it because adt is still null.
					mCachePage=0;//首页没有取到，上拉时从第1页开始缓存
				}else{
					// Example: getPagenum 10, getPage 3 and getNum "30" give 30 >= 30, so
					// isLastPage is set. getNum must parse as an integer, or Integer.valueOf
					// throws.
					if(mlist.get(0).getPagenum()*mlist.get(0).getPage()>=Integer.valueOf(mlist.get(0).getNum())){
						isLastPage=true;
					}
					// Only the first page builds the adapter and starts the prefetch; later pages
					// reach the grid through loadControll.
					if(temp==1){
						adt=new ImageAdapter(getActivity(), mlist,mGrid,noPic);
						mGrid.setAdapter(adt);
						loadDataCache(StaticData.NID, "0", mCachePage,noPic);//第一次加载完数据，马上加载下一页数据
					}
				}
				linlay_load.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 数据缓存
	 * @param nid
	 * @param cid
	 * @param page
	 */
	private void loadDataCache(String nid,String cid,int page,boolean noPic){
		AsyncHttpClient hc=new AsyncHttpClient();
		//url完整地址
		String params="cid="+cid+"&nid="+nid+"&os=android&page="+page+"&v="+Util.getInstance().currentVersionCode(getActivity());
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://www.shop.example/?mod=android&ac=goods&op=list&"+params+hash;
		
		Log.v("this", "现实数据地址"+url);
		hc.get(url, new JsonHttpResponseHandler() {
			List<Category> mlist=null;
			
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj=new ParserJson();
				mlist=pj.categoryList(response);
				if(mlist != null){
					// Only non-null results are queued; a null result leaves the cache unchanged
					// and is handled in onFinish.
					mCacheDataList.add(mlist);
				}
			}
			
			@Override
			public void onFinish() {
				if(mlist==null){
					mGrid.setEmptyView(tv_showEmpty);
					// page is this method's parameter; setting one lower means loadControll's next
					// raise requests this same page again.
					mCachePage=page-1;//没有取到，下次再请求这一页
				}
			}
		});
	}
	

}
