/*
 * Main screen activity hosting a five-slot bottom navigation bar, a sliding left menu and a header
 * that changes with the selected slot. Navigation entries (BottomData) come from the local
 * database through SurfaceDBHelp when it has rows. Otherwise they come from a network request, and
 * ShowBottomAsync downloads each entry's icons; once five entries are gathered, StorageAsync saves
 * them and the home slot is selected. When cached entries are used, checkUpdata binds
 * CheckBottomService, and mBroad swaps in a new list when an "ACTION_UPDATE_BOTTOM" broadcast
 * arrives. setTabSelection maps a slot index and its entry type to one of twenty-five lazily
 * created fragment fields, shows it and hides all others. onResume reloads login state from the
 * "AppData" preferences and, when online, fetches the favourite count and sign-in data.
 */
package com.ralvirio.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirio.android.db.SurfaceDBHelp;

import com.ralvirio.android.bean.BottomData;
import com.ralvirio.android.bean.Buying;
import com.ralvirio.android.bean.SurfaceBean;
import com.ralvirio.android.custom.CircleImageView;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.fragment.FiveFragment;
import com.ralvirio.android.fragment.FourFragment;
import com.ralvirio.android.fragment.LeftFragment;
import com.ralvirio.android.fragment.OneFragment;
import com.ralvirio.android.fragment.ThreeFragment;
import com.ralvirio.android.fragment.TwoFragment;
import com.ralvirio.android.net.AsyncHttpClient;
import com.ralvirio.android.net.JsonHttpResponseHandler;
import com.ralvirio.android.net.ParserJson;
import com.ralvirio.android.service.CheckBottomService;
import com.ralvirio.android.util.UpdateManager;
import com.ralvirio.android.util.Util;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面*******************************
 */
public class MainAty extends SlidingFragmentActivity implements View.OnClickListener ,View.OnTouchListener ,GestureDetector.OnGestureListener {
	private TextView tv_one_main, tv_two_main, tv_three_main, tv_four_main,
			tv_five_main;	//底部五个按钮的title
	private ImageView img_one_main, img_two_main, img_three_main, img_four_main,
			img_five_main;	//底部按钮的图标
	private LinearLayout linlay_one_main, linlay_two_main,
			linlay_three_main, linlay_four_main, linlay_five_main;// 按钮对应的布局
	private FrameLayout fralay_main = null;
	private ImageView img_home_title;  // 头部标志
	/**
	 * Fragment fields are grouped by slot: the unsuffixed ones belong to slot 0 and suffixes 1 to
	 * 4 to slots 1 to 4. Within a slot, the entry's type decides which of the five is created.
	 * Each field is created once and then only shown or hidden, so a slot keeps its fragment state
	 * across tab switches.
	 */
	private OneFragment oneFragment;
	private TwoFragment twoFragment;
	private ThreeFragment threeFragment;
	private FourFragment fourFragment;
	private FiveFragment fiveFragment;
	private OneFragment oneFragment1;
	private TwoFragment twoFragment1;
	private ThreeFragment threeFragment1;
	private FourFragment fourFragment1;
	private FiveFragment fiveFragment1;
	private OneFragment oneFragment2;
	private TwoFragment twoFragment2;
	private ThreeFragment threeFragment2;
	private FourFragment fourFragment2;
	private FiveFragment fiveFragment2;
	private OneFragment oneFragment3;
	private TwoFragment twoFragment3;
	private ThreeFragment threeFragment3;
	private FourFragment fourFragment3;
	private FiveFragment fiveFragment3;
	private OneFragment oneFragment4;
	private TwoFragment twoFragment4;
	private ThreeFragment threeFragment4;
	private FourFragment fourFragment4;
	private FiveFragment fiveFragment4;
	private FragmentManager fragmentManager;  //fragment管理类
	private List<TextView> tv_list = null; // 底部文字记录
	private List<ImageView> img_list = null; //底部图片记录
	/**
	 * Static because it is shared with static-free code paths only through this class; assigned in
	 * initSlidingMenu and read by showSelect, so initSlidingMenu must run before any tab is
	 * selected.
	 */
	private static SlidingMenu sm = null;
	private ImageView img_sign_in; //签到
	private ImageView img_left_menu;  // 左侧菜单
	private CircleImageView img_user_img; //用户图标
	private LinearLayout linlay_collect,linlay_sgin;   // 收藏、签到
	private LinearLayout linlay_loading;  //  导航的缓冲动画
	private TextView tv_title; //头部的title
	/**
	 * times, add, next and isSign hold the last sign-in response from searchSgin and are passed
	 * unchanged as extras to SignInAty; they stay 0 or false until a response arrives.
	 */
	private int times;
	private TextView tv_integral,tv_fav_count;
	private boolean isSign = false;
	private int add,next;
	private static final String TAG = "主界面";
	private RelativeLayout rellay_title;  //圆角框的父布局
	private RelativeLayout rellay_five_title;
	private TextView tv_cancel,tv_ok;  //按返回键提示窗口
	private TextView tv_cancel_net,tv_ok_net;  //网络提示窗口
	private GestureDetector gestureDetector;
	/**
	 * Set by onDown and checked by onScroll to decide whether scroll distances may toggle the
	 * bottom bar.
	 */
	private boolean isTouchDown = false;
	private boolean type = false;
	public LinearLayout linlay_bottom_main;
	private TextView tv_login_five;  //用户名
	private LinearLayout linlay_login;   //登录
	/**
	 * Assigned in onResume, so it is null before the first resume; onClick and searchSgin read it
	 * and rely on onResume having run.
	 */
	private SharedPreferences sp =null; 
	private UpdateManager mUpdateManager;   // 更新对话框

	// 接收导航数据的广播
	BroadcastReceiver mBroad = new BroadcastReceiver() {
		// Replaces the whole list with the serialized one from the broadcast, hides the loading
		// overlay and selects every entry flagged as home; if several are flagged, each is
		// selected in turn and the last one stays visible.
		@Override
		public void onReceive(Context context, Intent intent) {
			List<BottomData> newList = (List<BottomData>) intent.getSerializableExtra("data");
			bmList = newList;
			linlay_loading.setVisibility(View.GONE);
			for(int i = 0; i < bmList.size(); i++)
			{
				if(bmList.get(i).isHome())
				{
					setTabSelection(i);
				}
			}
		}
	};

	/**
	 * Order matters here: initView must run before initData, whose lists hold the view references,
	 * and before the touch listener is attached; fragmentManager and the sliding menu must exist
	 * before the cached-data branch calls setTabSelection.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);  //整个活动的最外部layout
		// Stores this activity in the Util singleton so other code reaching Util can refer to the
		// current main screen.
		Util.getInstance().currMainAty = MainAty.this;
		Util.getInstance().initImageLoader(this);
		initView();
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);
		fralay_main.setOnTouchListener(this);
		// The loading overlay stays up until navigation data exists; it is hidden by the cached
		// branch below, by addBmListData at five entries, or by the broadcast receiver.
		linlay_loading.setVisibility(View.VISIBLE);
		checkVersion();
		initData();  //初始化存放集合	
		fragmentManager = getSupportFragmentManager();
		initSlidingMenu(savedInstanceState);
		
		SurfaceDBHelp dbHelp = SurfaceDBHelp.getsDBHelp(getApplicationContext());
		List<BottomData> mBottomDataList = dbHelp.getAllData();  //数据库中的导航底部数据
	// A non-empty cache is shown at once and then checked in the background by the bound service;
	// an empty cache falls back to the network request, which also fills the cache.
	if(!mBottomDataList.isEmpty())  //判断数据库是否有数据
	{
		bmList = mBottomDataList;
		linlay_loading.setVisibility(View.GONE);  // 加载动画隐藏
		for(int i = 0; i < bmList.size(); i++)
		{
			if(bmList.get(i).isHome())
			{
				setTabSelection(i);
			}
		}
		checkUpdata();  // 后台检测导航是否更新
	}else
	{
		showBottomData();  // 显示导航底部
	}
	// Registered last, so an update broadcast sent before onCreate finishes is not received;
	// onDestroy unregisters it.
	registerReceiver(mBroad, new IntentFilter("ACTION_UPDATE_BOTTOM"));
}
	/**
	 * Undoes onCreate's registration, and unbinds the service only when checkUpdata created a
	 * connection, which happens only on the cached-data path.
	 */
	protected void onDestroy() {
		unregisterReceiver(mBroad);
		if(conn != null) unbindService(conn);
		super.onDestroy();
	}
	// 进行网络状态的判断
	protected void onStart() {
		// Runs on every onStart, so the no-network dialog can reappear each time the activity
		// returns to the foreground.
		if(Util.getInstance().netWorkState(MainAty.this)){
		}else{
			final AlertDialog build = new AlertDialog.Builder(MainAty.this).create();
			Window window = build.getWindow();
			// The custom layout is set on the window after show(), replacing the dialog's default
			// content; the following lookups search that layout.
			build.show();
			window.setContentView(R.layout.layout_dialog_net);
			tv_ok_net = (TextView)window.findViewById(R.id.tv_ok_net);
			tv_cancel_net = (TextView)window.findViewById(R.id.tv_cancel_net);
			tv_ok_net.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					// Above API 10 the general settings screen is opened; on older releases the
					// wireless settings screen. Both buttons then dismiss the dialog.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						  startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						  } else {
						  startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						   }
					build.cancel();
				}
				
			});
			tv_cancel_net.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					build.cancel();
				}
			});
		}
		super.onStart();
	}
		/**
		 * Read on every resume, so changes made in login, sign-in or settings screens appear when
		 * the user comes back. Screen brightness is applied from the stored night-mode flag before
		 * the labels are filled.
		 */
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
			sp =getSharedPreferences("AppData", Context.MODE_PRIVATE);
			boolean isNightModel = sp.getBoolean("isNight", false);
			isLogin = sp.getBoolean("isLogin",false);
			final String userName = sp.getString("userName", "");
			int user_integral = sp.getInt("integral", -1);
			int uid = sp.getInt("uid", 0);
			String avatar_url = sp.getString("avatar", "");
			
			Util.getInstance().setScreenBrightness(getWindow() , isNightModel);
			// -1 is the default used to detect a missing "integral" key; with no stored value the
			// label keeps its previous text.
			if(user_integral !=-1)
				{
				tv_integral.setText(user_integral+"");
				}
			if(isLogin)
				{
					tv_login_five.setText(userName);
					ImageLoader.getInstance().displayImage(avatar_url, img_user_img);
					if(Util.getInstance().netWorkState(MainAty.this)){   //判断网络是否链接
						// Type "0" and page 1 are requested only to obtain the favourite count
						// shown in tv_fav_count.
						searchFavor("0", uid, 1);
						searchSgin(uid);
					}else{
						// Offline, the integral last saved by searchSgin is shown, defaulting to
						// 0.
						tv_integral.setText(sp.getInt("integral", 0)+"");
					}
				}else
				{
					// Logged out: name, favourite count, integral and avatar are reset to their
					// placeholder values.
					tv_login_five.setText("登陆");
					tv_fav_count.setText("0");
					tv_integral.setText("0");
					img_user_img.setImageResource(R.drawable.avater_unlogin);
				}	
			
		}
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}	
		
/**
 * 加载导航底部信息
 */
	private void showBottomData(){
		// Builds the query string, appends a hash computed by Util.customMD5 over that exact
		// string, and requests the channel list. Each parsed entry is handed to its own
		// ShowBottomAsync with its position in the server list; bmList receives entries in the
		// order those tasks finish.
		AsyncHttpClient hc = new AsyncHttpClient();
		// For example, with version code 12 the query is "os=android&v=12" and the hash parameter
		// is derived from that string, so any change to the query must be made before hashing.
		String pa = "os=android&v="+Util.getInstance().currentVersionCode(this);
		String hash="&hash="+Util.getInstance().customMD5(pa);
		String url="http://www.mall.example/?mod=android&ac=goods&op=channel&"+pa+hash;
		Log.v("this","mian调用导航地址"+url);
		hc.get(url, new JsonHttpResponseHandler(){
			List<BottomData> mlist = null;
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.bottomData(response);  // 解析数据
				for(int i=0;i<mlist.size();i++){   //解析到的存在集合里面 
					new ShowBottomAsync(i).execute(mlist.get(i));
				}
			}
		});
	}	
	
	/**
	 * The slot list: position i feeds tv_list and img_list at the same index, so it must not hold
	 * more than five entries. It is replaced wholesale by the cache, the receiver and update, and
	 * appended to one entry at a time by addBmListData.
	 */
	private List<BottomData> bmList = new ArrayList<BottomData>();
/**
 * 异步从网络获取按钮信息
 *
 */		
		class ShowBottomAsync extends AsyncTask<BottomData, Integer, BottomData>{  //解析 存储
			/**
			 * The entry's position in the server response, recorded in mFirstPage when the entry
			 * is the home one.
			 */
			int index = 0;
			public ShowBottomAsync(int index) {
				this.index = index;			
			}
			@Override
			protected BottomData doInBackground(BottomData... Data) {
				BottomData bottomData = new BottomData();
				bottomData.setBitImg(Util.getInstance().getBitmap(Data[0].getImg(),MainAty.this));
				bottomData.setBitImghover(Util.getInstance().getBitmap(Data[0].getImghover(),MainAty.this));
				bottomData.setTitle(Data[0].getTitle());
				bottomData.setType(Data[0].getType());
				bottomData.setNid(Data[0].getNid());
				bottomData.setHome(Data[0].isHome());
				return bottomData;
			}
			@Override
			protected void onPostExecute(BottomData result) {
				// Runs on the main thread; addBmListData is synchronized and returns the list size
				// after appending.
				int size = addBmListData(result);
				if(result.isHome()){
					mFirstPage = index;
				}
				// A tab is selected only when the count reaches exactly five; with fewer entries
				// no tab is selected here.
				if(size == 5){   //判断网络导航是否完整
					setTabSelection(mFirstPage);
				}
				super.onPostExecute(result);
			}
	}
		
		/**
		 * 数据存储
		 */
		class StorageAsync extends AsyncTask<List<BottomData>, Integer, Integer>
		{

			@Override
			protected Integer doInBackground(List<BottomData>... Data) {
				SurfaceDBHelp dbHelp = SurfaceDBHelp.getsDBHelp(getApplicationContext());
				for(int i = 0; i < bmList.size(); i++)
				{
					BottomData bottomData = bmList.get(i);
					SurfaceBean mSurfaceBean = new SurfaceBean();
					// The row id is the entry's position in bmList; the home flag is stored as the
					// text "true" or "false", and both icons as PNG bytes from Bitmap2Bytes.
					mSurfaceBean.setId(i);
					boolean isHome = bottomData.isHome();
					if(isHome)
					{
						mSurfaceBean.setIsHomeStr("true");
					}else
					{
						mSurfaceBean.setIsHomeStr("false");
					}
					mSurfaceBean.setNid(bottomData.getNid());
					mSurfaceBean.setTitle(bottomData.getTitle());
					mSurfaceBean.setType(bottomData.getType());
					Bitmap BitImg = bottomData.getBitImg();
					byte[] BitImgBytes = Bitmap2Bytes(BitImg);
					mSurfaceBean.setBitImg(BitImgBytes);
					Bitmap BitImghover = bottomData.getBitImghover();
					byte[] BitImghoverBytes = Bitmap2Bytes(BitImghover);
					mSurfaceBean.setBitImghover(BitImghoverBytes);
					dbHelp.insert(mSurfaceBean);
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				
				super.onPostExecute(result);
			}
			
		}
		/**
		 * Server-list index of the entry flagged home; stays 0 when no entry carries the flag.
		 */
		int mFirstPage = 0;
		/**
		 * 各个控件 初始化
		 */
		private void initView() {
			linlay_bottom_main  = (LinearLayout)findViewById(R.id.linlay_bottom_main);
			linlay_one_main = (LinearLayout) findViewById(R.id.linlay_one_main);
			linlay_two_main = (LinearLayout) findViewById(R.id.linlay_two_main);
			linlay_three_main = (LinearLayout) findViewById(R.id.linlay_three_main);
			linlay_four_main = (LinearLayout) findViewById(R.id.linlay_four_main);
			linlay_five_main = (LinearLayout) findViewById(R.id.linlay_five_main);
			img_one_main = (ImageView) findViewById(R.id.img_one_main);
			img_two_main = (ImageView) findViewById(R.id.img_two_main);
			img_three_main = (ImageView) findViewById(R.id.img_three_main);
			img_four_main = (ImageView) findViewById(R.id.img_four_main);
			img_five_main = (ImageView) findViewById(R.id.img_five_main);
			img_home_title = (ImageView) findViewById(R.id.img_home_title);
			tv_one_main = (TextView) findViewById(R.id.tv_one_main);
			tv_two_main = (TextView) findViewById(R.id.tv_two_main);
			tv_three_main = (TextView) findViewById(R.id.tv_three_main);
			tv_four_main = (TextView) findViewById(R.id.tv_four_main);
			tv_five_main = (TextView) findViewById(R.id.tv_five_main);
			fralay_main = (FrameLayout) findViewById(R.id.fralay_main);
			img_sign_in = (ImageView) findViewById(R.id.img_sign_in);
			img_left_menu = (ImageView) findViewById(R.id.img_left_menu);
			linlay_collect = (LinearLayout) findViewById(R.id.linlay_collect);
			linlay_sgin = (LinearLayout) findViewById(R.id.linlay_sgin);
			tv_login_five = (TextView)findViewById(R.id.tv_login_five);
			linlay_loading = (LinearLayout) findViewById(R.id.linlay_loading);
			tv_title = (TextView)findViewById(R.id.tv_title);
			rellay_title = (RelativeLayout)findViewById(R.id.rellay_title);
			rellay_five_title = (RelativeLayout)findViewById(R.id.rellay_five_title);
			img_user_img = (CircleImageView)findViewById(R.id.img_user_img);
			linlay_login = (LinearLayout)findViewById(R.id.linlay_login);
			tv_integral = (TextView)findViewById(R.id.tv_integral);
			tv_fav_count = (TextView)findViewById(R.id.tv_fav_count);
			img_left_menu.setOnClickListener(this);
			img_sign_in.setOnClickListener(this);
			linlay_sgin.setOnClickListener(this);
			linlay_collect.setOnClickListener(this);
			linlay_login.setOnClickListener(this);
		}
		
		/**
		 * Fixes the slot-to-view mapping: index 0 is the first text and icon, through index 4.
		 * showSelect indexes these lists in parallel with bmList.
		 */
		private void initData(){
			tv_list = new ArrayList<TextView>();
			tv_list.add(tv_one_main);
			tv_list.add(tv_two_main);
			tv_list.add(tv_three_main);
			tv_list.add(tv_four_main);
			tv_list.add(tv_five_main);
			
			img_list = new ArrayList<ImageView>();
			img_list.add(img_one_main);
			img_list.add(img_two_main);
			img_list.add(img_three_main);
			img_list.add(img_four_main);
			img_list.add(img_five_main);	
		}
		
		/**
		 * Refreshed from preferences in onResume; gates the sign-in and favourites buttons.
		 */
		boolean isLogin = false;
		/**
		 * The sign-in and favourites actions need isLogin; otherwise a "please log in first" toast
		 * is shown and the login screen opens. The login row reads the preference directly instead
		 * of isLogin.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_left_menu:
				toggle();
				break;
			case R.id.img_sign_in:
				Intent intent1;
				if(isLogin){
					 intent1 = new Intent(MainAty.this,SignInAty.class);  // 签到
					 intent1.putExtra("add",add);
					 intent1.putExtra("next",next);
					 intent1.putExtra("isSign",isSign);
					 intent1.putExtra("times",times);
				}else{
					 intent1 = new Intent(MainAty.this,LoginAty.class);
					 Toast.makeText(MainAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
				}
				startActivity(intent1);
				break;
			case R.id.linlay_collect:
				Intent intent;
				if(isLogin){
					 intent = new Intent(MainAty.this,CollectAty.class);
				}else{
					 intent = new Intent(MainAty.this,LoginAty.class);
					 Toast.makeText(MainAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
				}
				startActivity(intent);
				break;
			case R.id.linlay_login:
				// Reuses the intent variable declared in the favourites case, which is legal
				// because all cases share the switch's scope; it is assigned on both branches
				// before use.
				if(sp.getBoolean("isLogin", false))
					intent = new Intent(MainAty.this,AfterLoginAty.class);  //个人信息界面
				else
					intent = new Intent(MainAty.this,LoginAty.class);  //登录界面
				startActivity(intent);
				break;
			case R.id.linlay_sgin:
				Intent intent2;
				if(isLogin){
					 intent2 = new Intent(MainAty.this,SignInAty.class);  // 签到
					 intent2.putExtra("add",add);
					 intent2.putExtra("next",next);
					 intent2.putExtra("isSign",isSign);
					 intent2.putExtra("times",times);
				}else{
					 intent2 = new Intent(MainAty.this,LoginAty.class);
					 Toast.makeText(MainAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
				}
				startActivity(intent2);
				break;
			}
		}
		
		/**
		 * Applies the selected slot's look. A "goods" slot enables the sliding menu and its
		 * button; any other type disables them. The selected entry gets the highlight colour and
		 * hover icon, and its nid, type and index are written to StaticData. setTabSelection reads
		 * StaticData.TYPE right after this call, so this must run first. Other entries get the
		 * normal icon and grey text.
		 */
		private void showSelect(int index){
			if(bmList.get(index).getType().equals("goods")){
				sm.setSlidingEnabled(true);
				img_left_menu.setVisibility(View.VISIBLE);
			}else{
				sm.setSlidingEnabled(false);
				img_left_menu.setVisibility(View.GONE);
			}
			for(int i=0;i<bmList.size();i++){
				if(index == i){
					StaticData.NID = bmList.get(i).getNid();
					StaticData.TYPE = bmList.get(i).getType();
					StaticData.INDEX = index;
					tv_list.get(i).setTextColor(Color.parseColor("#E63955"));
					tv_list.get(i).setText(bmList.get(i).getTitle());
					img_list.get(i).setImageBitmap(bmList.get(i).getBitImghover());
					// Non-home slots show a text title; a "user" type swaps in rellay_five_title,
					// other types keep rellay_title. The home slot shows the logo and sign-in
					// button instead.
					if(!bmList.get(i).isHome()){
						if("user".equals(bmList.get(i).getType())){
							rellay_title.setVisibility(View.GONE);
							rellay_five_title.setVisibility(View.VISIBLE);
						}else{
							rellay_title.setVisibility(View.VISIBLE);
							rellay_five_title.setVisibility(View.GONE);
						}
						tv_title.setVisibility(View.VISIBLE);
						img_sign_in.setVisibility(View.GONE);
						img_home_title.setVisibility(View.GONE);
						tv_title.setText(bmList.get(i).getTitle());
					}else{
						tv_title.setVisibility(View.GONE);
						img_sign_in.setVisibility(View.VISIBLE);
						img_home_title.setVisibility(View.VISIBLE);
						rellay_title.setVisibility(View.VISIBLE);
						rellay_five_title.setVisibility(View.GONE);
						// The logo is loaded only when LOGO_URL has been set elsewhere; otherwise
						// the view keeps its current image.
						if(StaticData.LOGO_URL!=null){
							ImageLoader.getInstance().displayImage(StaticData.LOGO_URL, img_home_title);
						}
						
					}
				}else{
					tv_list.get(i).setText(bmList.get(i).getTitle());
					img_list.get(i).setImageBitmap(bmList.get(i).getBitImg());
					tv_list.get(i).setTextColor(Color.parseColor("#333333"));
				}
			}
		}
		/**
		 * Builds one transaction that hides every existing fragment, updates styling through
		 * showSelect, then adds or shows the fragment for this slot and type. For example, index 2
		 * with type "goods" and no home flag creates oneFragment2 and adds it to fralay_main on
		 * first use, and only shows it afterwards. A type outside the four handled values leaves
		 * everything hidden. An index outside 0 to 4 matches no case, so the transaction only
		 * hides fragments.
		 */
		public void setTabSelection(int index) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();  //开启事务
			hideFragments(transaction);  // 隐藏
			switch (index) {
			case 0:
				showSelect(index);
				if("brands".equals(StaticData.TYPE)){
					if (twoFragment == null) {
						twoFragment = new TwoFragment();
						transaction.add(R.id.fralay_main, twoFragment);
					} else {
						transaction.show(twoFragment);
					}
				}else if("goods".equals(StaticData.TYPE)){
					// Within "goods", the home entry gets ThreeFragment and other entries get
					// OneFragment.
					if(bmList.get(index).isHome()){
						if (threeFragment == null) {
							threeFragment = new ThreeFragment();
							transaction.add(R.id.fralay_main, threeFragment);
						} else {
							transaction.show(threeFragment);
						}
					}else{
						if (oneFragment == null) {
							oneFragment = new OneFragment();
               			    transaction.add(R.id.fralay_main, oneFragment);  //显示
						} else {
							transaction.show(oneFragment);
						}
					}
				}else if("user".equals(StaticData.TYPE)){
					if (fiveFragment == null) {
						fiveFragment = new FiveFragment();
						transaction.add(R.id.fralay_main, fiveFragment);
					} else {
						transaction.show(fiveFragment);
					}	
				}else if("tomorrow".equals(StaticData.TYPE)){
					if (fourFragment == null) {
						fourFragment = new FourFragment();
						transaction.add(R.id.fralay_main, fourFragment);
					} else {
						transaction.show(fourFragment);
					}	
				}
				break;
			case 1:
				showSelect(index);
				if("brands".equals(StaticData.TYPE)){
					if (twoFragment1 == null) {
						twoFragment1 = new TwoFragment();
						transaction.add(R.id.fralay_main, twoFragment1);
					} else {
						transaction.show(twoFragment1);
					}
				}else if("goods".equals(StaticData.TYPE)){
					if(bmList.get(index).isHome()){
						if (threeFragment1 == null) {
							threeFragment1 = new ThreeFragment();
							transaction.add(R.id.fralay_main, threeFragment1);
						} else {
							transaction.show(threeFragment1);
						}
					}else{
						if (oneFragment1 == null) {
							oneFragment1 = new OneFragment();
               			    transaction.add(R.id.fralay_main, oneFragment1);  //显示
						} else {
							transaction.show(oneFragment1);
						}
					}
				}else if("user".equals(StaticData.TYPE)){
					if (fiveFragment1 == null) {
						fiveFragment1 = new FiveFragment();
						transaction.add(R.id.fralay_main, fiveFragment1);
					} else {
						transaction.show(fiveFragment1);
					}	
				}else if("tomorrow".equals(StaticData.TYPE)){
					if (fourFragment1 == null) {
						fourFragment1 = new FourFragment();
						transaction.add(R.id.fralay_main, fourFragment1);
					} else {
						transaction.show(fourFragment1);
					}	
				}
				break;
			case 2:
				showSelect(index);
				if("brands".equals(StaticData.TYPE)){
					if (twoFragment2 == null) {
						twoFragment2 = new TwoFragment();
						transaction.add(R.id.fralay_main, twoFragment2);
					} else {
						transaction.show(twoFragment2);
					}
				}else if("goods".equals(StaticData.TYPE)){
					if(bmList.get(index).isHome()){
						if (threeFragment2 == null) {
							threeFragment2 = new ThreeFragment();
							transaction.add(R.id.fralay_main, threeFragment2);
						} else {
							transaction.show(threeFragment2);
						}
					}else{
						if (oneFragment2 == null) {
							oneFragment2 = new OneFragment();
               			    transaction.add(R.id.fralay_main, oneFragment2);  //显示
						} else {
							transaction.show(oneFragment2);
						}
					}
				}else if("user".equals(StaticData.TYPE)){
					if (fiveFragment2 == null) {
						fiveFragment2 = new FiveFragment();
						transaction.add(R.id.fralay_main, fiveFragment2);
					} else {
						transaction.show(fiveFragment2);
					}	
				}else if("tomorrow".equals(StaticData.TYPE)){
					if (fourFragment2 == null) {
						fourFragment2 = new FourFragment();
						transaction.add(R.id.fralay_main, fourFragment2);
					} else {
						transaction.show(fourFragment2);
					}	
				}
				break;
			case 3:
				showSelect(index);
				if("brands".equals(StaticData.TYPE)){
					if (twoFragment3 == null) {
						twoFragment3 = new TwoFragment();
						transaction.add(R.id.fralay_main, twoFragment3);
					} else {
						transaction.show(twoFragment3);
					}
				}else if("goods".equals(StaticData.TYPE)){
					if(bmList.get(index).isHome()){
						if (threeFragment3 == null) {
							threeFragment3 = new ThreeFragment();
							transaction.add(R.id.fralay_main, threeFragment3);
						} else {
							transaction.show(threeFragment3);
						}
					}else{
						if (oneFragment3 == null) {
							oneFragment3 = new OneFragment();
               			    transaction.add(R.id.fralay_main, oneFragment3);  //显示
						} else {
							transaction.show(oneFragment3);
						}
					}
				}else if("user".equals(StaticData.TYPE)){
					if (fiveFragment3 == null) {
						fiveFragment3 = new FiveFragment();
						transaction.add(R.id.fralay_main, fiveFragment3);
					} else {
						transaction.show(fiveFragment3);
					}	
				}else if("tomorrow".equals(StaticData.TYPE)){
					if (fourFragment3 == null) {
						fourFragment3 = new FourFragment();
						transaction.add(R.id.fralay_main, fourFragment3);
					} else {
						transaction.show(fourFragment3);
					}	
				}
				break;
			case 4:
				showSelect(index);
				if("brands".equals(StaticData.TYPE)){
					if (twoFragment4 == null) {
						twoFragment4 = new TwoFragment();
						transaction.add(R.id.fralay_main, twoFragment4);
					} else {
						transaction.show(twoFragment4);
					}
				}else if("goods".equals(StaticData.TYPE)){
					if(bmList.get(index).isHome()){
						if (threeFragment4 == null) {
							threeFragment4 = new ThreeFragment();
							transaction.add(R.id.fralay_main, threeFragment4);
						} else {
							transaction.show(threeFragment4);
						}
					}else{
						if (oneFragment4 == null) {
							oneFragment4 = new OneFragment();
               			    transaction.add(R.id.fralay_main, oneFragment4);  //显示
						} else {
							transaction.show(oneFragment4);
						}
					}
				}else if("user".equals(StaticData.TYPE)){
					if (fiveFragment4 == null) {
						fiveFragment4 = new FiveFragment();
						transaction.add(R.id.fralay_main, fiveFragment4);
					} else {
						transaction.show(fiveFragment4);
					}	
				}else if("tomorrow".equals(StaticData.TYPE)){
					if (fourFragment4 == null) {
						fourFragment4 = new FourFragment();
						transaction.add(R.id.fralay_main, fourFragment4);
					} else {
						transaction.show(fourFragment4);
					}	
				}
				break;
			}						
			// Commit schedules the transaction to run later on the main thread rather than
			// applying it immediately.
			transaction.commit();  // 提交事务
		}
		
		/**
		 * Hides every fragment that has been created, so only the one added or shown afterwards is
		 * visible.
		 */
		private void hideFragments(FragmentTransaction transaction) { //隐藏
			if (oneFragment != null) {
				transaction.hide(oneFragment);
			}
			if (oneFragment1 != null) {
				transaction.hide(oneFragment1);
			}
			if (oneFragment2 != null) {
				transaction.hide(oneFragment2);
			}
			if (oneFragment3 != null) {
				transaction.hide(oneFragment3);
			}
			if (oneFragment4 != null) {
				transaction.hide(oneFragment4);
			}
			if (twoFragment != null) {
				transaction.hide(twoFragment);
			}
			if (twoFragment1 != null) {
				transaction.hide(twoFragment1);
			}
			if (twoFragment2 != null) {
				transaction.hide(twoFragment2);
			}
			if (twoFragment3 != null) {
				transaction.hide(twoFragment3);
			}
			if (twoFragment4 != null) {
				transaction.hide(twoFragment4);
			}
			if (threeFragment != null) {
				transaction.hide(threeFragment);
			}
			if (threeFragment1 != null) {
				transaction.hide(threeFragment1);
			}
			if (threeFragment2 != null) {
				transaction.hide(threeFragment2);
			}
			if (threeFragment3 != null) {
				transaction.hide(threeFragment3);
			}
			if (threeFragment4 != null) {
				transaction.hide(threeFragment4);
			}
			if (fourFragment != null) {
				transaction.hide(fourFragment);
			}
			if (fourFragment1 != null) {
				transaction.hide(fourFragment1);
			}
			if (fourFragment2 != null) {
				transaction.hide(fourFragment2);
			}
			if (fourFragment3 != null) {
				transaction.hide(fourFragment3);
			}
			if (fourFragment4 != null) {
				transaction.hide(fourFragment4);
			}
			if (fiveFragment != null) {
				transaction.hide(fiveFragment);
			}
			if (fiveFragment1 != null) {
				transaction.hide(fiveFragment1);
			}
			if (fiveFragment2 != null) {
				transaction.hide(fiveFragment2);
			}
			if (fiveFragment3 != null) {
				transaction.hide(fiveFragment3);
			}
			if (fiveFragment4 != null) {
				transaction.hide(fiveFragment4);
			}
		}
		
	 @SuppressWarnings("deprecation")
private void initSlidingMenu(Bundle savedInstanceState) {
		 setBehindContentView(R.layout.layout_menu_fragment);
		 getSupportFragmentManager().beginTransaction().replace(R.id.fralay_menu, new LeftFragment()).commit();
		 sm = getSlidingMenu();
		 sm.setShadowWidthRes(R.dimen.slidingmenu_width);
		 sm.setShadowDrawable(R.drawable.slidingmenu);
		 int width = getWindowManager().getDefaultDisplay().getWidth();
		 // The menu takes three fifths of the display width, multiplied before dividing in integer
		 // math; for example, 1080 px gives 1080*3/5 = 648.
		 sm.setBehindWidth(width*3/5);
		 sm.setFadeDegree(0.35f);
		 sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	 }
	 
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			final AlertDialog build = new AlertDialog.Builder(MainAty.this).create();
			Window window = build.getWindow();
			build.show();
			window.setContentView(R.layout.layout_dialog);
			tv_ok = (TextView)window.findViewById(R.id.tv_ok);
			tv_cancel = (TextView)window.findViewById(R.id.tv_cancel);
			tv_ok.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					System.exit(0);
					Toast.makeText(MainAty.this, "亲！我会想你的。", 2000).show();
				}
				
			});
			tv_cancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					build.cancel();
				}
			});
			// 由退出对话框决定是否退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
		/**
		 * 登录数据
		 * @param uid 用户id
		 */
		private void searchLogin(int uid){
			// Same request pattern as the other calls, with type=1 and the user id in the hashed
			// query; the array response is not read.
			AsyncHttpClient hc = new AsyncHttpClient();
			String pa = "os=android&type=1"+"&uid="+uid+"&v="+Util.getInstance().currentVersionCode(this);
			String hash="&hash="+Util.getInstance().customMD5(pa);
			String url="http://www.mall.example/?mod=android&ac=user&op=login&"+pa+hash;
			hc.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONArray response) {
				}
				
			});
		}
		/**
		 * 请求签到数据
		 * @param uid
		 */
		private void searchSgin(int uid){
			// Fetches today's sign-in state for the user. The "data" object supplies add, next,
			// the "hadesing" flag and times for the sign-in extras. Its integral is saved in
			// preferences for offline display in onResume and also shown at once. Needs sp, which
			// onResume sets before calling this.
			AsyncHttpClient hc = new AsyncHttpClient();
			String pa = "os=android&type=1"+"&uid="+uid+"&v="+Util.getInstance().currentVersionCode(this);
			String hash="&hash="+Util.getInstance().customMD5(pa);
			String url="http://www.mall.example/?mod=android&ac=user&op=sign&"+pa+hash;
			Log.v("this","Main调用签到APP地址"+url);
			hc.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					// A missing key throws JSONException, caught below; fields assigned before the
					// failing key keep their new values.
					try {
						JSONObject objdata = response.getJSONObject("data");
						add = objdata.getInt("add");
						next = objdata.getInt("next");
						isSign = objdata.getBoolean("hadesing");
						times = objdata.getInt("times");
						SharedPreferences.Editor editor =sp.edit();
						editor.putInt("integral", objdata.getInt("integral") );
						editor.commit();
						tv_integral.setText(objdata.getInt("integral")+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
/**
 * 请求收藏数
 * @param type
 * @param uid
 * @param page
 */
		
		private void searchFavor(String type,int uid,int page){
			// Requests the first page of favourites and shows the count carried by the first
			// parsed item. The "err" flag is treated as success when true, matching checkVersion,
			// which logs errorMsg when it is false.
			AsyncHttpClient hc = new AsyncHttpClient();
			String pa = "os=android&page="+page+"&type="+type+"&uid="+uid+"&v="+Util.getInstance().currentVersionCode(this);
			String hash="&hash="+Util.getInstance().customMD5(pa);
			String url="http://www.mall.example/?mod=android&ac=user&op=fav&"+pa+hash;
			Log.v("this","main调用收藏服务器地址"+url);
			hc.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {	
					ParserJson pj = new ParserJson();
					List<Buying> buyList = pj.searchFavor(response);
					try {
						if(response.getBoolean("err")){
							tv_fav_count.setText(buyList.get(0).getNum());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		@Override
		public boolean onDown(MotionEvent event) {
			isTouchDown = true;
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		/**
		 * Compares the scroll distances since the last call: mostly horizontal shows the bottom
		 * bar, mostly vertical hides it, and equal distances leave it as is. For example, x = 30
		 * and y = 5 shows it.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float x,
				float y) {
			if(isTouchDown){
				if (Math.abs(x) > Math.abs(y)) {
					linlay_bottom_main.setVisibility(View.VISIBLE);
			  }
				else if(Math.abs(x) < Math.abs(y)){
					 linlay_bottom_main.setVisibility(View.GONE);
				}
			}
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * Returning false lets fralay_main's touches continue through normal dispatch.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	/**
	 * 检查更新
	 */
		private void checkVersion(){
			// Asks the server whether a newer version exists. When "err" is true and data.needup
			// is true, an UpdateManager is built from the url, newv and msg values and starts its
			// update prompt. When "err" is false, the server's errorMsg is logged.
			AsyncHttpClient hc = new AsyncHttpClient();
			String pa = "os=android&v="+Util.getInstance().currentVersionCode(this);
			String hash="&hash="+Util.getInstance().customMD5(pa);
			String url="http://www.mall.example/?mod=android&ac=sys&op=update&"+pa+hash;
			Log.v("this", "检查更新的服务器地址"+url);
			hc.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(JSONObject response) {
					try {
						if(response.getBoolean("err")){
							JSONObject obj = response.getJSONObject("data");
							if(obj.getBoolean("needup")){
								mUpdateManager = new UpdateManager(MainAty.this,obj.getString("url"),obj.getString("newv"),obj.getString("msg"));
								mUpdateManager.checkUpdateInfo();
							}
						}else{
							Log.e("tags", "版本更新出错！"+response.getString("errorMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		/**
		 * 按钮点击事件
		 * @param v
		 */
		
		public void onItemClick(View v) {
			switch (v.getId()) {
			case R.id.linlay_one_main:
				setTabSelection(0);
				break;
			case R.id.linlay_two_main:
				setTabSelection(1);
				break;
			case R.id.linlay_three_main:
				setTabSelection(2);
				break;
			case R.id.linlay_four_main:
				setTabSelection(3);
				break;
			case R.id.linlay_five_main:
				setTabSelection(4);
				break;
			}
		}
		
		/**
		 * Synchronized on the activity. Appends one downloaded entry; at exactly five it hides the
		 * loading overlay and starts StorageAsync once. It returns the new size so the caller
		 * knows when to select a tab. A sixth entry would not trigger storage again.
		 */
		private synchronized int addBmListData(BottomData bottomData)
		{
			bmList.add(bottomData);
			if(bmList.size() == 5)
			{
				linlay_loading.setVisibility(View.GONE);
				new StorageAsync().execute(bmList);
			}
			return bmList.size();
		}
		
		/**
		 * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect;
		 * the bytes are what StorageAsync writes to the database.
		 */
		public byte[] Bitmap2Bytes(Bitmap bm) {   // 将Bitmap转换成字节数组
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    return baos.toByteArray();
		}
		
		/**
		 * Same steps as the broadcast receiver: swap in the list, hide the loading overlay and
		 * select each entry flagged home.
		 */
		private void update(List<BottomData> mBottomDataList)
		{
			bmList = mBottomDataList;
			linlay_loading.setVisibility(View.GONE);
			for(int i = 0; i < bmList.size(); i++)
			{
				if(bmList.get(i).isHome())
				{
					setTabSelection(i);
				}
			}
		}
		/**
		 * Non-null only after checkUpdata; onDestroy checks it to decide whether to unbind.
		 */
		private ServiceConnection conn = null;
		/**
		 * Binds CheckBottomService with BIND_AUTO_CREATE, which starts the service if it is not
		 * running. On connection the binder is cast to MyBinder and getService is called, with the
		 * result discarded. The returned isLogin has no link to the binding, and onCreate does not
		 * use it.
		 */
		private boolean checkUpdata()
		{
			conn = new ServiceConnection(){
				@Override
				public void onServiceDisconnected(ComponentName name) {
					
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					((CheckBottomService.MyBinder) binder).getService();
				}
				
			};
			bindService(new Intent(this, CheckBottomService.class), conn, Context.BIND_AUTO_CREATE);
			return isLogin;
		}
}
