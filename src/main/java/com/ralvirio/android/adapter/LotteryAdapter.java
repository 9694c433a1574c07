/*
 * Binds Lottery items into a two-column grid of square pictures, each with a title, price,
 * shop_state text and required points. Picture size is derived from the screen width, and the
 * picture comes from new_img unless noPic is set. When built with a plain GridView, each bind
 * installs a click listener that opens GoodskaisActivity with the item's fields as extras. Items
 * are appended through addlist into the list shared with the caller.
 */
package com.ralvirio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirio.android.activity.GoodskaisActivity;
import com.ralvirio.android.net.Lottery;
import com.ralvirio.android.util.ScreenUtil;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elrezo.android.R;

import java.util.List;

public class LotteryAdapter  extends BaseAdapter{

	 private Activity activity;
	 private LayoutInflater inflater;
	 private List<Lottery> mlist = null;
	 private DisplayImageOptions options;
	 private boolean noPic = false;
	 private GridView gv;
	 private Intent conIntent = null;
	private PullToRefreshGridView pull_gv;
	 public LotteryAdapter(Activity activity,List<Lottery> mlist,GridView gv,boolean noPic){
		this.activity = activity;
		this.options = Util.getInstance().setImageOptions();
		this.mlist = mlist;
		this.gv = gv;
		this.inflater = LayoutInflater.from(activity);
		this.noPic = noPic;
	 }
	 public LotteryAdapter(Activity activity,List<Lottery> mlist,PullToRefreshGridView pull_gv,boolean noPic){
		this.activity = activity;
		this.mlist = mlist;
		this.pull_gv =pull_gv;
		this.options = Util.getInstance().setImageOptions();
		this.inflater = LayoutInflater.from(activity);
		this.noPic = noPic;
	 }

	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The loader is initialised with a default configuration on each bind, before any
		// displayImage call in this method.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shop, parent,false);
			holder.img_shop_pic  = (ImageView) convertView.findViewById(R.id.img_shop_pic);
			holder.tv_title_one  =(TextView) convertView.findViewById(R.id.tv_title_one);
			holder.tv_shop_price =(TextView) convertView.findViewById(R.id.tv_shop_price);
			holder.tv_shop_price_one  =(TextView) convertView.findViewById(R.id.tv_shop_price_one);
			holder.tv_shop_one = (TextView) convertView.findViewById(R.id.tv_shop_one);
			int width = ScreenUtil.getScreenWidthPix(activity);
			// The gap is 18dp (6dp times 3); at density 3 on a 1080px screen px is 54 and each
			// picture is (1080-54)/2 = 513px square.
			int px = (int) (ScreenUtil.getDensity(activity)*6*3);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((width - px)/2, (width - px)/2);//根据屏幕宽度设定图片的长宽，两列显示。  
			holder.img_shop_pic.setLayoutParams(param);  
			
			convertView.setTag(holder);
			
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		holder.tv_title_one.setText(mlist.get(position).getTitle());
		// Concatenating with an empty string converts the price to a String whatever its type, so
		// setText always receives text.
		holder.tv_shop_price_one.setText(""+mlist.get(position).getPrice());
		holder.tv_shop_one.setText(mlist.get(position).getShop_state());
		// The label 所需积分 ("points required") is prepended to the integral value.
		holder.tv_shop_price.setText("所需积分"+mlist.get(position).getIntegral());
		ImageLoader.getInstance().displayImage(mlist.get(position).getNew_img(),holder.img_shop_pic,options);
		
		// With noPic a second request with an empty URI follows for the same view, after the
		// new_img request above.
		if(noPic){
			ImageLoader.getInstance().displayImage("",holder.img_shop_pic,options);
		}
		
		// Only the GridView constructor leads to a click listener; the grid's position indexes
		// mlist directly.
		if(gv != null){
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Every extra is read from the clicked item at click time: id, title,
					// shop_state, price, integral and new_img.
					Intent intent = new Intent(activity,GoodskaisActivity.class);
					intent.putExtra("ID", mlist.get(position).getId());
					intent.putExtra("title", mlist.get(position).getTitle());
					intent.putExtra("shop_state",mlist.get(position).getShop_state());
					intent.putExtra("price", mlist.get(position).getPrice());
					intent.putExtra("integral", mlist.get(position).getIntegral());
					intent.putExtra("new_img", mlist.get(position).getNew_img());
					activity.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	/**
	 * There is no null check here, so a null list throws; noPic is updated before the loop. The
	 * grid needs notifyDataSetChanged to show the additions.
	 */
	public void addlist(List<Lottery> mlList,boolean noPic) {
		this.noPic = noPic;
		for(int i=0; i<mlList.size(); i++){
			mlist.add(mlList.get(i));
		}
	}
	
	public class  ViewHolder{
		ImageView img_shop_pic;
		TextView tv_title_one;
		TextView tv_shop_price_one;
		TextView  tv_shop_price;
		TextView tv_shop_one;
	}
}
