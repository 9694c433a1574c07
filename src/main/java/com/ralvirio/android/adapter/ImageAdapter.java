/*
 * Binds a list of Category goods into a two-column grid: each cell shows a square picture sized
 * from the screen width, the title, a struck-through original price, the promotion price and a
 * status text colored by status, plus badges for the tmall site and for items that start today. It
 * works with either a plain GridView or a PullToRefreshGridView, depending on the constructor
 * used. On every bind it installs an item-click listener on that grid which opens GoodsDetailAty
 * with the item's id and click URL. The backing list is shared with the caller and grown by
 * addList, and the noPic flag switches off picture loading and the badges.
 */
package com.ralvirio.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirio.android.activity.GoodsDetailAty;
import com.ralvirio.android.bean.Category;
import com.ralvirio.android.util.ScreenUtil;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageAdapter extends BaseAdapter{

	 private Activity activity;
	 private LayoutInflater inflater;
	 private List<Category> mlist = null;
	 /**
	  * noPic is set at construction and again by addList; when true, getView passes no picture URL
	  * and leaves the badges alone.
	  */
	 private DisplayImageOptions options;private boolean noPic = false;
	 /**
	  * Each constructor sets only one of gv and pull_gv; getView attaches the click listener to
	  * whichever is non-null.
	  */
	 private GridView gv;
	 private PullToRefreshGridView pull_gv;
	 public ImageAdapter(Activity activity,List<Category> mlist,GridView gv,boolean noPic){
		this.activity = activity;
		this.mlist = mlist;
		this.gv = gv;
		// Display options come from the shared Util instance and are reused for every image
		// request this adapter makes.
		options = Util.getInstance().setImageOptions();
		this.inflater = LayoutInflater.from(activity);
		this.noPic = noPic;
	 }
	 public ImageAdapter(Activity activity,List<Category> mlist,PullToRefreshGridView pull_gv,boolean noPic){
		this.activity = activity;
		this.mlist = mlist;
		this.pull_gv = pull_gv;
		options = Util.getInstance().setImageOptions();
		this.inflater = LayoutInflater.from(activity);
		this.noPic = noPic;
	 }
	 
	 @Override
	public int getCount() {
		// The list is held by reference, so items appended by addList or by the caller are counted
		// once the grid is notified.
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Category; callers index mlist to get the
		// object.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A cell is inflated only when the grid has none to recycle; its child views are looked up
		// once and cached in a ViewHolder stored as the view's tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_one, parent,false);
			holder.img_goods_pic  = (ImageView) convertView.findViewById(R.id.img_goods_pic);
			holder.img_tmall = (ImageView) convertView.findViewById(R.id.img_tmall);
			holder.tv_goods_price_one  =(TextView) convertView.findViewById(R.id.tv_goods_price_one);
			holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
			holder.tv_description_one = (TextView) convertView.findViewById(R.id.tv_description_one);
			holder.img_new = (ImageView) convertView.findViewById(R.id.img_new);
			int width = ScreenUtil.getScreenWidthPix(activity);
			// The 6dp gap is converted to pixels; e.g. a 1080px screen at density 3 gives px 18
			// and a square picture of (1080-18)/2 = 531px per column.
			int px = (int) (ScreenUtil.getDensity(activity)*6);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((width - px)/2, (width - px)/2);//根据屏幕宽度设定图片的长宽，两列显示。  
			holder.img_goods_pic.setLayoutParams(param);  
			holder.tv_status_one = (TextView) convertView.findViewById(R.id.tv_status_one);
			holder.tv_currency_one = (TextView) convertView.findViewById(R.id.tv_currency_one);
			convertView.setTag(holder);
			
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		holder.tv_original_price.setText("￥" + mlist.get(position).getPrice());
		// The strike-through flag is ORed into the existing paint flags so other flags survive;
		// repeating it on a recycled cell changes nothing.
		holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_description_one.setText(mlist.get(position).getTitle());
		holder.tv_goods_price_one.setText(mlist.get(position).getPromotion_price());
		holder.tv_status_one.setText(mlist.get(position).getButtxt());
		// Status 1 to 4 picks the matching color for the currency, promotion price and status
		// texts; any other value leaves their current colors untouched.
		switch (mlist.get(position).getStatus()) {
		case 1:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_1));
			break;
		case 2:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_2));
			break;
		case 3:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_3));
			break;
		case 4:
			holder.tv_currency_one.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_goods_price_one.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_status_one.setTextColor(activity.getResources().getColor(R.color.status_4));
			break;
		default:
			break;
		}
		
		// With noPic the loader gets a null URI instead of the item's picture, and the tmall and
		// new badges keep whatever visibility the cell already had.
		if(noPic){
			ImageLoader.getInstance().displayImage(null,holder.img_goods_pic,options);
			
		}else{
			// getSite must not return null here, or equals throws a NullPointerException.
			if(mlist.get(position).getSite().equals("tmall")){
				holder.img_tmall.setVisibility(View.VISIBLE);
			}else{
				holder.img_tmall.setVisibility(View.GONE);
			}
			
			//判断是不是new。更具time
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd"); 
			// Both dates are formatted day-only in the default time zone, so comparing the strings
			// tests for the same calendar day whatever the hour.
			String str1=sdf.format(System.currentTimeMillis());
			// start holds seconds since the epoch as a numeric string; a non-numeric value throws
			// NumberFormatException. E.g. "86400" becomes 86400000 ms, which formats as 1970-01-02
			// in a UTC zone.
			long stData=Long.valueOf(mlist.get(position).getStart());
			Date date1=new Date(stData*1000);
			String str =sdf.format(date1);
			
			//如果time是今天，显示
			if(str.equals(str1)){
				holder.img_new.setVisibility(View.VISIBLE);
			}else{
				holder.img_new.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(mlist.get(position).getPic(),holder.img_goods_pic,options);
		}
					
		// The listener is reinstalled on every bind; each copy reads mlist at click time, so
		// whichever one is current behaves the same.
		if(pull_gv != null){
			pull_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Who is set to the constant ImageAdt, alongside the clicked item's id and
					// click URL.
					Intent intent = new Intent(activity, GoodsDetailAty.class);
					intent.putExtra("Who", "ImageAdt");
					intent.putExtra("ID", mlist.get(position).getId());
					intent.putExtra("Click_url", mlist.get(position).getClick_url());
					Log.v("this", "什么地址看不懂"+mlist.get(position).getClick_url());
					activity.startActivity(intent);
				}
			});
		}
		if(gv != null){
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(activity, GoodsDetailAty.class);
					intent.putExtra("Who", "ImageAdt");
					intent.putExtra("ID", mlist.get(position).getId());
					intent.putExtra("Click_url", mlist.get(position).getClick_url());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * Appends into the same list getView reads; a null argument is ignored and noPic is then left
	 * as it was. The caller must call notifyDataSetChanged for the grid to show the new items.
	 */
	public void addList(List<Category> lists,boolean noPic) {
		if(lists != null){
			this.noPic = noPic;
			for(int i=0; i<lists.size(); i++){
				mlist.add(lists.get(i));
			}
		}
	}

	/**
	 * Holds the child views of one inflated cell so rebinding avoids repeated findViewById calls.
	 */
	class ViewHolder{
		ImageView img_goods_pic;
		ImageView img_tmall;
		TextView tv_description_one;
		TextView tv_goods_price_one;
		TextView tv_original_price;
		ImageView img_new;
		TextView tv_status_one,tv_currency_one;
	}
}
