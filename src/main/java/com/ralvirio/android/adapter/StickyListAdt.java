/*
 * Backs a StickyListHeadersListView with a flat list of Goods. getView binds each goods row, and
 * getHeaderView binds the pinned header for a group, both from the item at the given position.
 * getHeaderId turns each item's bid into the header id, so consecutive items with the same bid
 * appear under one header. When noPic is set, image loading for rows and header logos is skipped.
 * Item clicks open GoodsDetailAty, through a listener that getHeaderView attaches to the list.
 */
package com.ralvirio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.activity.GoodsDetailAty;
import com.ralvirio.android.bean.Goods;
import com.ralvirio.android.util.Util;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;

import java.util.List;

/**
 * 设置列表悬停的Adapter
 * 
 */
public class StickyListAdt extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater mInflater;
	private List<Goods> mlist;
	/**
	 * Used only so getHeaderView can set the list's item click listener.
	 */
	private StickyListHeadersListView headersLv;
	private DisplayImageOptions options;
	private boolean noPic = true;
	private Activity activity;
	/**
	 * noPic true skips image loading and leaves the tmall badge as it was.
	 */
	public StickyListAdt(Activity activity, List<Goods> li, StickyListHeadersListView headers, boolean noPic) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		mlist = li;
		headersLv = headers;
		options = Util.getInstance().setImageOptions();
		this.noPic = noPic;
		
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Goods itself, while getItemId returns the position.
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are found once per inflated row and cached in the tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_two, parent, false);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_goods_price = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.img_two_mylvs = (ImageView) convertView
					.findViewById(R.id.img_two_mylvs);
			holder.img_tmall = (ImageView) convertView.findViewById(R.id.img_tmall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(noPic){
			ImageLoader.getInstance().displayImage(null,
					holder.img_two_mylvs, options);
		}else{
			// getSite must be non-null; only the exact string tmall shows the badge, and with
			// noPic the badge keeps its recycled state.
			if(mlist.get(position).getSite().equals("tmall")){
				holder.img_tmall.setVisibility(View.VISIBLE);
			}else{
				holder.img_tmall.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(mlist.get(position).getPic(),
					holder.img_two_mylvs, options);
		}
		holder.tv_title.setText(mlist.get(position).getTitle());
		holder.tv_goods_price.setText(mlist.get(position).getPromotion_price());
		holder.tv_price.setText("￥" + mlist.get(position).getPrice());
		// Strike-through is added to the paint's other flags.
		holder.tv_price.getPaint().setFlags(holder.tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	// 通过bid依附于headerId,设置头部信息
	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		// The shop title, offer text and logo are read from the item at this position, so the
		// header shows the shop data of whichever item the list passes in.
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.item_two_header,
					parent, false);
			holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
			holder.img_heard_logo = (ImageView) convertView
					.findViewById(R.id.img_heard_logo);
			holder.tv_heard_preferential = (TextView) convertView
					.findViewById(R.id.tv_heard_preferential);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if(noPic){
			ImageLoader.getInstance().displayImage("", holder.img_heard_logo,
					options);
		}else{
			ImageLoader.getInstance().displayImage(mlist.get(position).getLogo(),
					holder.img_heard_logo, options);
		}
		holder.tv_header.setText(mlist.get(position).getShop_title());
		holder.tv_heard_preferential.setText(mlist.get(position)
				.getPreferential());
		// Every header bind sets a new listener on the whole list, replacing the previous one. Its
		// own position parameter shadows the header's, so the clicked position is used as the
		// index into mlist.
		headersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(activity, GoodsDetailAty.class);
				intent.putExtra("Who", "StickyAdt");
				intent.putExtra("ID", mlist.get(position).getId());
				intent.putExtra("Click_url", mlist.get(position).getClick_url());
				activity.startActivity(intent);
				
			}
		});
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// bid must be a decimal integer string, or Integer.valueOf throws NumberFormatException;
		// items with equal bid values share one header id.
		return Integer.valueOf(mlist.get(position).getBid());
	}

	class HeaderViewHolder {
		ImageView img_heard_logo;
		TextView tv_header;
		TextView tv_heard_preferential;
	}

	class ViewHolder {
		ImageView img_tmall;
		ImageView img_two_mylvs;
		TextView tv_title, tv_goods_price, tv_price;

	}

}
