/*
 * Shows Buying items in a pull-to-refresh grid, one R.layout.item_one cell each. getView writes
 * the struck-through original price, title, promotional price and status text, and colors them by
 * status code 1 to 4. Unless noPic is set, it also shows a marker for the tmall site, shows a new
 * marker when the start day is today, and loads the picture. A click on the grid opens
 * GoodsDetailAty with the item's id and click URL. addList appends at most ten items into the same
 * list the adapter reads by position.
 */
package com.ralvirio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirio.android.activity.GoodsDetailAty;
import com.ralvirio.android.bean.Buying;
import com.ralvirio.android.util.ScreenUtil;
import com.ralvirio.android.util.Util;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BuyingAdt extends BaseAdapter {

	/**
	 * When null, getView installs no click listener.
	 */
	private PullToRefreshGridView mGridView = null;
	private Activity activity = null;
	private List<Buying> mlist = null;
	/**
	 * Decides per getView call whether pictures and markers are drawn; addList replaces it.
	 */
	boolean noPic = false;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * A field rather than a local, so it keeps whichever holder the latest getView call used.
	 */
	ViewHolder holder = null;

	public BuyingAdt(Activity activity, List<Buying> list,
			PullToRefreshGridView gridView,boolean noPic) {
		this.noPic = noPic;
		this.activity = activity;
		this.mlist = list;
		this.mGridView = gridView;
		options = Util.getInstance().setImageOptions();
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers have to read the Buying from mlist by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_one, parent, false);

			holder.img_goods_pic = (ImageView) convertView
					.findViewById(R.id.img_goods_pic);
			holder.tv_goods_price_one = (TextView) convertView
					.findViewById(R.id.tv_goods_price_one);// 优惠价
			holder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);// 原价
			holder.tv_description_one = (TextView) convertView
					.findViewById(R.id.tv_description_one);
			holder.img_tmall = (ImageView) convertView
					.findViewById(R.id.img_tmall);// 透明度
			// The tmall marker is made fully transparent once, when the cell is created; later
			// calls only toggle its visibility and do not restore the alpha.
			holder.img_tmall.setAlpha(0);
			holder.tv_status_one = (TextView) convertView
					.findViewById(R.id.tv_status_one);// 状态
			holder.tv_currency_one = (TextView) convertView
					.findViewById(R.id.tv_currency_one);// ￥
			holder.img_new = (ImageView) convertView.findViewById(R.id.img_new);
			// 设置图片显示区域的长宽
			int screenWidth = ScreenUtil.getScreenWidthPix(activity);
			// Worked example: a 1080 px screen at density 3.0 gives (6 × 3.0) × 3 = 54 px, so the
			// image is (1080 − 54) / 2 = 513 px square.
			int layoutHor = (int) ((6 * ScreenUtil.getDensity(activity)) * 3);

			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(screenWidth - layoutHor) / 2,
					(screenWidth - layoutHor) / 2);
			holder.img_goods_pic.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The original price is shown with the yuan sign joined directly in front.
		holder.tv_original_price.setText("￥" + mlist.get(position).getPrice());
		// Strike-through is added to the paint's other flags.
		holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_description_one.setText(mlist.get(position).getTitle());
		holder.tv_goods_price_one.setText(mlist.get(position)
				.getPromotion_price());
		holder.tv_status_one.setText(mlist.get(position).getButtxt());
		
		
		// Status codes 1 to 4 pick the matching color resource for the currency sign, promotional
		// price and status text. Any other code sets no color, so a recycled cell keeps the colors
		// of its previous item.
		switch (mlist.get(position).getStatus()) {
		case 1:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_1));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_1));
			holder.tv_status_one.setTextColor(activity.getResources()
					.getColor(R.color.status_1));
			break;
		case 2:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_2));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_2));
			holder.tv_status_one.setTextColor(activity.getResources()
					.getColor(R.color.status_2));
			break;
		case 3:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_3));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_3));
			holder.tv_status_one.setTextColor(activity.getResources()
					.getColor(R.color.status_3));
			break;
		case 4:
			holder.tv_currency_one.setTextColor(activity.getResources()
					.getColor(R.color.status_4));
			holder.tv_goods_price_one.setTextColor(activity.getResources()
					.getColor(R.color.status_4));
			holder.tv_status_one.setTextColor(activity.getResources()
					.getColor(R.color.status_4));
			break;
		}
		// With noPic, an empty URI is requested and neither marker's visibility is set, so both
		// markers keep whatever the recycled cell had.
		if (noPic) {
			ImageLoader.getInstance().displayImage("",
					holder.img_goods_pic, options);
		} else {
			// getSite must not be null, since equals is called on it; only the exact string tmall
			// shows the marker.
			if (mlist.get(position).getSite().equals("tmall")) {// 适配天猫
				holder.img_tmall.setVisibility(View.VISIBLE);
			} else {
				holder.img_tmall.setVisibility(View.GONE);
			}
			// Both values are formatted as yyyy-MM-dd in the device's default time zone, so string
			// equality means the same calendar day.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long now = System.currentTimeMillis();
			String today = sdf.format(now);
				// 开团时间为秒级时间戳，当天开团则显示新品标记
				long start = Long.valueOf(mlist.get(position).getStart());
				// The start is in seconds, so it is multiplied by 1000 for Date; a start that is
				// not a whole number makes Long.valueOf above throw NumberFormatException.
				String time = sdf.format(new Date(start * 1000));
				if (time.equals(today)) {
					holder.img_new.setVisibility(View.VISIBLE);
				} else {
					holder.img_new.setVisibility(View.GONE);
				}
			ImageLoader.getInstance().displayImage(
					mlist.get(position).getPic(), holder.img_goods_pic, options);
		}
		// The grid's listener is replaced on every getView call; it reads mlist when clicked, so
		// the position maps to the item currently in the list.
		if (mGridView != null) {
			//点击跳转商品详情
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(activity, GoodsDetailAty.class);
					// Who carries the fixed value BuyingAdt alongside the item's id and click URL;
					// the receiving screen must read these same keys.
					intent.putExtra("Who", "BuyingAdt");
					intent.putExtra("ID", mlist.get(position).getId());
					intent.putExtra("Click_url", mlist.get(position).getClick_url());
					Log.v("this","看不懂的地址"+mlist.get(position).getClick_url());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public void addList(List<Buying> list,boolean noPic) {
		
		this.noPic = noPic;
		// Copies only the first min(10, size) items: a 25-item list adds 10, and a 4-item list
		// adds all 4. The new noPic applies to every row drawn afterwards, and the grid shows the
		// rows only after notifyDataSetChanged.
		for (int i = 0; i < Math.min(10, list.size()); i++) {
			mlist.add(list.get(i));
		}
	}

	class ViewHolder {
		ImageView img_goods_pic;
		ImageView img_new;
		TextView tv_status_one;
		TextView tv_currency_one;
		TextView tv_description_one;
		TextView tv_goods_price_one;
		TextView tv_original_price;
		ImageView img_tmall;
	}
}
