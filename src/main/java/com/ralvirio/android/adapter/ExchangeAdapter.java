/*
 * Feeds Shop items into a two-column grid, one R.layout.exchange cell per item, with a square
 * image sized to half the screen width less 18 dp. getView fills in the title, price, shop state
 * and required points, and loads the picture through the shared ImageLoader. When the adapter is
 * built with a plain GridView, getView also sets a click listener that opens Goods_Exchang with
 * the tapped item's fields. addlist appends into the same list reference the grid reads by
 * position.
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

import com.ralvirio.android.activity.Goods_Exchang;
import com.ralvirio.android.bean.Shop;
import com.ralvirio.android.util.ScreenUtil;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elrezo.android.R;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter {

	private Activity activity = null;
	/**
	 * Held by reference; getCount, getView and the click listener index into it, and addlist
	 * appends to it.
	 */
	private List<Shop> mlist = null;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private PullToRefreshGridView pull_gv = null;
	/**
	 * Set only by the first constructor; when it is null, no click listener is installed.
	 */
	private GridView gv;
	/**
	 * When true, getView follows the item's image request with a null-URI request; addlist can
	 * change it.
	 */
	private boolean noPic = false;

	public ExchangeAdapter(Activity activity, List<Shop> list, GridView gv, boolean noPic) {
		this.activity = activity;
		this.mlist = list;
		options = Util.getInstance().setImageOptions();
		inflater = LayoutInflater.from(activity);
		this.gv = gv;
		this.noPic = noPic;
	}

	public ExchangeAdapter(Activity activity, List<Shop> list, PullToRefreshGridView pull_gv, boolean noPic) {
		this.activity = activity;
		this.mlist = list;
		options = Util.getInstance().setImageOptions();
		this.pull_gv = pull_gv;
		inflater = LayoutInflater.from(activity);
		this.noPic = noPic;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Shop, so callers read the item from mlist.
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
		ViewHoder holder = null;
		// A cell is inflated only when there is no recycled view; the view lookups and image
		// sizing are cached in the holder through setTag.
		if (convertView == null) {
			holder = new ViewHoder();
			convertView = inflater.inflate(R.layout.exchange, parent, false);
			holder.img_shop_pic = (ImageView) convertView.findViewById(R.id.img_exchange_pic);
			holder.tv_title_one = (TextView) convertView.findViewById(R.id.tv_exchange_title);
			holder.tv_shop_price = (TextView) convertView.findViewById(R.id.tv_exchange_price);
			holder.tv_shop_price_one = (TextView) convertView.findViewById(R.id.tv_exchange_price_one);
			holder.tv_shop_one = (TextView) convertView.findViewById(R.id.tv_exchange_one);
			// 设置图片显示区域的长宽
			int screenWidth = ScreenUtil.getScreenWidthPix(activity);
			// Worked example: a 1080 px screen at density 3.0 gives (6 × 3.0) × 3 = 54 px, so the
			// image is (1080 − 54) / 2 = 513 px square.
			int layoutHor = (int) ((6 * ScreenUtil.getDensity(activity)) * 3);
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((screenWidth - layoutHor) / 2, (screenWidth - layoutHor) / 2);
			holder.img_shop_pic.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}
		holder.tv_title_one.setText(mlist.get(position).getTitle());
		holder.tv_shop_price_one.setText(mlist.get(position).getPrice());
		holder.tv_shop_one.setText(mlist.get(position).getShop_state());
		// The label meaning required points is followed directly by the integral value, with no
		// separator.
		holder.tv_shop_price.setText("所需积分" + mlist.get(position).getIntegral());
		ImageLoader.getInstance().displayImage(mlist.get(position).getNew_img(), holder.img_shop_pic, options);
		if (noPic) {
			// The later null-URI request on the same view takes over, so the cell shows whatever
			// the options give for an empty URI.
			ImageLoader.getInstance().displayImage(null, holder.img_shop_pic, options);
		}
		// The listener on the whole grid is replaced on every getView call and reads mlist at
		// click time.
		if (gv != null) {
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//选择对应道具id查询详情
					Intent intent = new Intent(activity, Goods_Exchang.class);
					// These extra keys must match the ones the receiving activity reads.
					intent.putExtra("ID", mlist.get(position).getId());
					intent.putExtra("title", mlist.get(position).getTitle());
					intent.putExtra("shop_state", mlist.get(position).getShop_state());
					intent.putExtra("new_img", mlist.get(position).getNew_img());
					intent.putExtra("integral", mlist.get(position).getIntegral());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public class ViewHoder {
		ImageView img_shop_pic;
		TextView tv_shop_one;
		TextView tv_title_one;
		TextView tv_shop_price;
		TextView tv_shop_price_one;
	}

	/**
	 * Appends every given item in order, duplicates included, and replaces noPic; the grid shows
	 * the new rows only after notifyDataSetChanged.
	 */
	public void addlist(List<Shop> mlList, boolean noPic) {
		this.noPic = noPic;
		for (int i = 0; i < mlList.size(); i++) {
			mlist.add(mlList.get(i));
		}
	}
}
