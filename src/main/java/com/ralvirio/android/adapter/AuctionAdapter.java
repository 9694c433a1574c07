/*
 * Feeds a list of Auction items into a two-column grid, one R.layout.auction cell per item, with a
 * square image sized to half the screen width less 18 dp. getView fills each cell with the title,
 * price, shop state and current points, and loads the picture through the shared ImageLoader. When
 * the adapter is built with a plain GridView, getView also installs a click listener that opens
 * Goods_Auction with the tapped item's fields. addlist appends into the same list the grid reads
 * by position.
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

import com.ralvirio.android.activity.Goods_Auction;
import com.ralvirio.android.bean.Auction;
import com.ralvirio.android.util.ScreenUtil;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elrezo.android.R;

import java.util.List;

public class AuctionAdapter extends BaseAdapter {

	private Activity activity = null;
	/**
	 * Held by reference, not copied; getCount, getView and the click listener all index into it,
	 * and addlist appends to it.
	 */
	private List<Auction> mlist = null;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private PullToRefreshGridView pull_gv = null;
	/**
	 * Set only by the first constructor; when it is null, getView installs no click listener.
	 */
	private GridView gv;
	/**
	 * When true, getView follows the item's image request with a null-URI request; addlist can
	 * change it for rows drawn later.
	 */
	private boolean noPic = false;

	public AuctionAdapter(Activity activity, List<Auction> list, GridView gv, boolean noPic) {
		this.activity = activity;
		this.mlist = list;
		this.gv = gv;
		inflater = LayoutInflater.from(activity);
		options = Util.getInstance().setImageOptions();
		this.noPic = noPic;
	}

	public AuctionAdapter(Activity activity, List<Auction> list, PullToRefreshGridView pull_gv, boolean noPic) {
		this.activity = activity;
		this.mlist = list;
		this.pull_gv = pull_gv;
		options = Util.getInstance().setImageOptions();
		inflater = LayoutInflater.from(activity);
		this.noPic = noPic;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Auction, so callers read the item from
		// mlist.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/* 初始化图片组件 */
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		ViewHolder holder = null;
		// A cell is inflated only when there is no recycled view; the view lookups and image
		// sizing happen once and are cached in the holder through setTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.auction, parent, false);
			holder.img_shop_pic = (ImageView) convertView.findViewById(R.id.img_auction_pic);
			holder.tv_title_one = (TextView) convertView.findViewById(R.id.tv_auction_title);
			holder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_auction_price);
			holder.tv_shop_price_one = (TextView) convertView.findViewById(R.id.tv_auction_price_one);
			holder.tv_shop_one = (TextView) convertView.findViewById(R.id.tv_auction_one);
			// 设置图片显示区域的长宽
			int screenWidth = ScreenUtil.getScreenWidthPix(activity);
			// Worked example: a 1080 px screen at density 3.0 gives (6 × 3.0) × 3 = 54 px, so the
			// image is (1080 − 54) / 2 = 513 px square.
			int layoutHor = (int) ((6 * ScreenUtil.getDensity(activity)) * 3);
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((screenWidth - layoutHor) / 2, (screenWidth - layoutHor) / 2);
			holder.img_shop_pic.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title_one.setText(mlist.get(position).getTitle());
		holder.tv_shop_price_one.setText(mlist.get(position).getPrice() + "");
		holder.tv_shop_one.setText(mlist.get(position).getShop_state());
		holder.tv_shop_price.setText("当前价" + mlist.get(position).getMax_integral() + "积分");
		ImageLoader.getInstance().displayImage(mlist.get(position).getNew_img(), holder.img_shop_pic, options);
		// With noPic, a second request with a null URI on the same view takes over, so the cell
		// shows whatever the options give for an empty URI.
		if (noPic) {
			ImageLoader.getInstance().displayImage(null, holder.img_shop_pic, options);
		}
		// The listener on the whole grid is replaced on every getView call; it reads mlist at
		// click time, so the clicked position maps to the item now in the list.
		if (gv != null) {
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//选择对应道具id查询详情
					Intent intent = new Intent(activity, Goods_Auction.class);
					// Extras are keyed by these strings, so the receiving activity has to read the
					// same keys.
					intent.putExtra("ID", mlist.get(position).getAid());
					intent.putExtra("title", mlist.get(position).getTitle());
					intent.putExtra("shop_state", mlist.get(position).getShop_state());
					intent.putExtra("new_img", mlist.get(position).getNew_img());
					intent.putExtra("integral", mlist.get(position).getMax_integral());
					intent.putExtra("price", mlist.get(position).getPrice());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView img_shop_pic;
		TextView tv_shop_one;
		TextView tv_title_one;
		TextView tv_shop_price;
		TextView tv_shop_price_one;
	}

	/**
	 * Appends every given item in order, duplicates included, and replaces noPic; the grid shows
	 * the new rows only after notifyDataSetChanged is called.
	 */
	public void addlist(List<Auction> mlList, boolean noPic) {
		this.noPic = noPic;
		for (int i = 0; i < mlList.size(); i++) {
			mlist.add(mlList.get(i));
		}
	}
}
