/*
 * Shows a list of Category goods two per row in a ListView. getCount halves the item count,
 * rounding up, and getView maps row p to items 2p and 2p+1, binding them through setLeftData and
 * setRightData into one recycled two-column layout whose views a ViewHolder caches. Both setters
 * fill price, title, promotion price, button text, status colour and a click handler that opens
 * GoodsDetailAty. Unless noPic is set, they also load the picture and show the tmall and same-day
 * badges. addList appends to the same list the constructor was given.
 */
package com.ralvirio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvirio.android.activity.GoodsDetailAty;
import com.ralvirio.android.bean.Category;
import com.ralvirio.android.util.ScreenUtil;
import com.ralvirio.android.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ListView条目为双栏的ListView Adapter
 * 
 */

public class MyImageAdapter extends BaseAdapter {

	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Holds the same List object passed to the constructor, and addList appends to it, so the
	 * caller's list grows too.
	 */
	private List<Category> mDataList = null;
	/**
	 * When true, rows skip the picture and badge binding; addList can change it, and the new value
	 * applies to rows bound later.
	 */
	private boolean noPic = false;

	public MyImageAdapter(Activity activity, List<Category> data, boolean noPic) {
		this.activity = activity;
		this.mDataList = data;
		this.noPic = noPic;
		// options is declared further down but assigned here, before any row is bound; both
		// setters pass it to every image load.
		options = Util.getInstance().setImageOptions();
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Rows pair items: 0 items give 0 rows, 4 give 2 and 5 give 3, with the last row holding
		// only item 4.
		int mSize = mDataList == null ? 0 : mDataList.size();
		return mSize % 2 == 0 ? mSize / 2 : (mSize / 2) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not a Category.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private DisplayImageOptions options;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder stored
		// as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_three, parent, false);
			holder.img_goods_pic0 = (ImageView) convertView
					.findViewById(R.id.img_goods_pic0);
			holder.img_tmall0 = (ImageView) convertView
					.findViewById(R.id.img_tmall0);
			holder.tv_goods_price_one0 = (TextView) convertView
					.findViewById(R.id.tv_goods_price_one0);
			holder.tv_original_price0 = (TextView) convertView
					.findViewById(R.id.tv_original_price0);
			holder.tv_description_one0 = (TextView) convertView
					.findViewById(R.id.tv_description_one0);
			holder.img_new0 = (ImageView) convertView
					.findViewById(R.id.img_new0);
			// Each picture is made square, with a side of half the screen width after subtracting
			// 18 dp of spacing (6 dp times 3). On a 1080-pixel screen at density 3, w is 54 and
			// each side is (1080 - 54) / 2 = 513 pixels.
			int W = ScreenUtil.getScreenWidthPix(activity);
			int w = (int) (6 * ScreenUtil.getDensity(activity) * 3);
			// One params object is shared by both pictures and is set only at inflation, so
			// recycled rows keep the size they were given.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((W - w) / 2, (W - w) / 2);
			holder.img_goods_pic0.setLayoutParams(params);
			holder.tv_status_one0 = (TextView) convertView
					.findViewById(R.id.tv_status_one0);
			holder.tv_currency_one0 = (TextView) convertView
					.findViewById(R.id.tv_currency_one0);
			holder.mLeftItem = (RelativeLayout) convertView
					.findViewById(R.id.column0);
			holder.img_goods_pic1 = (ImageView) convertView
					.findViewById(R.id.img_goods_pic1);
			holder.img_tmall1 = (ImageView) convertView
					.findViewById(R.id.img_tmall1);
			holder.tv_goods_price_one1 = (TextView) convertView
					.findViewById(R.id.tv_goods_price_one1);
			holder.tv_original_price1 = (TextView) convertView
					.findViewById(R.id.tv_original_price1);
			holder.tv_description_one1 = (TextView) convertView
					.findViewById(R.id.tv_description_one1);
			holder.img_new1 = (ImageView) convertView
					.findViewById(R.id.img_new1);
			holder.img_goods_pic1.setLayoutParams(params);
			holder.tv_status_one1 = (TextView) convertView
					.findViewById(R.id.tv_status_one1);
			holder.tv_currency_one1 = (TextView) convertView
					.findViewById(R.id.tv_currency_one1);
			holder.mRightItem = (RelativeLayout) convertView
					.findViewById(R.id.column1);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Item 2p exists for every row below getCount, so the left column is bound without a
		// check.
		setLeftData(holder, (position * 2));
		// The right column is bound only when item 2p+1 exists; with 5 items, row 2 binds only
		// index 4 and hides the right column it may have from a recycled row.
		if (mDataList.size() - 1 >= position * 2 + 1) {
			holder.mRightItem.setVisibility(View.VISIBLE);
			setRightData(holder, (position * 2 + 1));
		} else {
			holder.mRightItem.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds both columns' views, with suffix 0 for the left and 1 for the right, found once per
	 * inflated row.
	 */
	static class ViewHolder {

		ImageView img_tmall0;
		ImageView img_tmall1;
		ImageView img_goods_pic0, img_goods_pic1;

		ImageView img_new0, img_new1;

		TextView tv_original_price0, tv_original_price1;

		TextView tv_status_one0, tv_status_one1;

		TextView tv_currency_one0, tv_currency_one1;

		TextView tv_goods_price_one0, tv_goods_price_one1;

		TextView tv_description_one0, tv_description_one1;

		RelativeLayout mLeftItem, mRightItem;
	}

	/**
	 * Appends each item to mDataList in order without notifying the list view, so a redraw has to
	 * be triggered separately. The new noPic value applies to every row bound from then on, older
	 * items included.
	 */
	public void addList(List<Category> mList, boolean noPic) {
		this.noPic = noPic;
		for (int i = 0; i < mList.size(); i++) {
			mDataList.add(mList.get(i));
		}
	}

	/**
	 * Binds item position into the left column's 0-suffixed views; setRightData does the same for
	 * the right column.
	 */
	private void setLeftData(ViewHolder holder, final int position) {
		holder.tv_original_price0.setText("￥" + mDataList.get(position).getPrice());
		// Strike-through is added to the paint's other flags.
		holder.tv_original_price0.getPaint().setFlags(holder.tv_original_price0.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_description_one0.setText(mDataList.get(position).getTitle());
		holder.tv_goods_price_one0.setText(mDataList.get(position)
				.getPromotion_price());
		holder.tv_status_one0.setText(mDataList.get(position).getButtxt());
		
		// A new listener is set on each bind, replacing the one a recycled row had. It reads
		// mDataList at click time with the captured index and passes the source tag ImageAdt with
		// the item's id and click URL.
		holder.mLeftItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GoodsDetailAty.class);
				intent.putExtra("Who", "ImageAdt");
				intent.putExtra("ID", mDataList.get(position).getId());
				intent.putExtra("Click_url", mDataList.get(position).getClick_url());
				activity.startActivity(intent);
			}
		});
		
		// 设置字体颜色
		switch (mDataList.get(position).getStatus()) {
		
		// Statuses 1 to 4 each give the currency, promotion price and status text one shared
		// colour; any other status leaves the colours a recycled row had.
		case 1:
			holder.tv_currency_one0.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_goods_price_one0.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_status_one0.setTextColor(activity.getResources().getColor(R.color.status_1));
			break;
		case 2:
			holder.tv_currency_one0.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_goods_price_one0.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_status_one0.setTextColor(activity.getResources().getColor(R.color.status_2));
			break;
		case 3:
			holder.tv_currency_one0.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_goods_price_one0.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_status_one0.setTextColor(activity.getResources().getColor(R.color.status_3));
			break;
		case 4:
			holder.tv_currency_one0.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_goods_price_one0.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_status_one0.setTextColor(activity.getResources().getColor(R.color.status_4));
			break;
		}
		
		
		// With noPic the loader gets a null URI, and the tmall and new badges are not touched, so
		// they keep the state of the recycled row.
		if (noPic) {
			ImageLoader.getInstance().displayImage(null,
					holder.img_goods_pic0, options);
		} else {
			// getSite must be non-null here; only the exact string tmall shows the badge.
			if (mDataList.get(position).getSite().equals("tmall")) {
				holder.img_tmall0.setVisibility(View.VISIBLE);
			} else {
				holder.img_tmall0.setVisibility(View.GONE);
			}
			// 上架日期为今天时显示"新"标记
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Both sides are formatted as yyyy-MM-dd in the device's default time zone, so only
			// the calendar day is compared, not the time.
			String format = sdf.format(System.currentTimeMillis());
			// getStart is read as seconds since the epoch, and a non-numeric value throws
			// NumberFormatException. Multiplying by 1000 gives the milliseconds Date expects, so
			// 1000000000 becomes 1000000000000.
			long time = Long.valueOf(mDataList.get(position).getStart());
			String start = sdf.format(new Date(time*1000));
			if (start.equals(format)) {
				holder.img_new0.setVisibility(View.VISIBLE);
			} else {
				holder.img_new0.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(
					mDataList.get(position).getPic(), holder.img_goods_pic0,
					options);
		}

	}

	/**
	 * Mirrors setLeftData for the right column; getView calls it only when item 2p+1 exists, after
	 * making the column visible.
	 */
	private void setRightData(ViewHolder holder, final int position) {
		holder.tv_original_price1.setText("￥"
				+ mDataList.get(position).getPrice());
		holder.tv_original_price1.getPaint().setFlags(
				holder.tv_original_price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_description_one1
				.setText(mDataList.get(position).getTitle());
		holder.tv_goods_price_one1.setText(mDataList.get(position)
				.getPromotion_price());
		holder.tv_status_one1.setText(mDataList.get(position).getButtxt());
		
		holder.mRightItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GoodsDetailAty.class);
				intent.putExtra("Who", "ImageAdt");
				intent.putExtra("ID", mDataList.get(position).getId());
				intent.putExtra("Click_url", mDataList.get(position).getClick_url());
				activity.startActivity(intent);
			}
		});
		
		// Uses the same four-colour mapping as the left column, applied to the 1-suffixed views.
		switch (mDataList.get(position).getStatus()) {
		
		case 1:
			holder.tv_currency_one1.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_goods_price_one1.setTextColor(activity.getResources().getColor(R.color.status_1));
			holder.tv_status_one1.setTextColor(activity.getResources().getColor(R.color.status_1));
			break;
		case 2:
			holder.tv_currency_one1.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_goods_price_one1.setTextColor(activity.getResources().getColor(R.color.status_2));
			holder.tv_status_one1.setTextColor(activity.getResources().getColor(R.color.status_2));
			break;
		case 3:
			holder.tv_currency_one1.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_goods_price_one1.setTextColor(activity.getResources().getColor(R.color.status_3));
			holder.tv_status_one1.setTextColor(activity.getResources().getColor(R.color.status_3));
			break;
		case 4:
			holder.tv_currency_one1.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_goods_price_one1.setTextColor(activity.getResources().getColor(R.color.status_4));
			holder.tv_status_one1.setTextColor(activity.getResources().getColor(R.color.status_4));
			break;
		}
		
		if (noPic) {

			ImageLoader.getInstance().displayImage(null,
					holder.img_goods_pic1, options);
		} else {
			if (mDataList.get(position).getSite().equals("tmall")) {
				holder.img_tmall1.setVisibility(View.VISIBLE);
			} else {
				holder.img_tmall1.setVisibility(View.GONE);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String format = sdf.format(System.currentTimeMillis());
			// Uses the same seconds-to-day comparison as the left column.
			long time = Long.valueOf(mDataList.get(position).getStart());
			String start = sdf.format(new Date(time*1000));
			if (start.equals(format)) {
				holder.img_new1.setVisibility(View.VISIBLE);
			} else {
				holder.img_new1.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(
					mDataList.get(position).getPic(),
					holder.img_goods_pic1, options);
		}

	}

}
