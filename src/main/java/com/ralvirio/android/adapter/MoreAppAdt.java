/*
 * Binds MoreApp entries into list rows showing an icon, title and intro, and gives each row's
 * download image a click handler that hands that entry's URL to a new UpdateManager and calls
 * downApp.
 */
package com.ralvirio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.bean.MoreApp;
import com.ralvirio.android.util.UpdateManager;
import com.ralvirio.android.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;

import java.util.List;

public class MoreAppAdt extends BaseAdapter{
	private LayoutInflater inflater;
	private List<MoreApp> mlist;
	/**
	 * Overwritten on each click with a new manager built for the clicked entry.
	 */
	private UpdateManager mUpdateManager;
	private  Context context;
	private  DisplayImageOptions options;
	private boolean noPic = false;
	public MoreAppAdt(Context context,List<MoreApp> mlist){
		this.inflater = LayoutInflater.from(context);
		this.mlist = mlist;
		this.context = context;
		this.options = Util.getInstance().setImageOptions();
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
		ViewHolder holder = null;
		// Inflated without a parent; the holder tag spares later findViewById calls on recycled
		// rows.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_more_app, null);
			holder.img_more_app = (ImageView) convertView.findViewById(R.id.img_more_app);
			holder.tv_app_name = (TextView)  convertView.findViewById(R.id.tv_app_name);
			holder.tv_intro = (TextView)  convertView.findViewById(R.id.tv_intro);
			holder.tv_app_down = (ImageView)  convertView.findViewById(R.id.tv_app_down);
			convertView.setTag(holder);
			
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(mlist.get(position).getImg(), holder.img_more_app,options);
		holder.tv_app_name.setText(mlist.get(position).getTitle());
		holder.tv_intro.setText(mlist.get(position).getIntro());
		
		
		///初始化更新相关代码
		holder.tv_app_down.setOnClickListener(new myOnClickListener(mlist,position)); 
		return convertView;
	}
	
	
	/**
	 * Caches the four child views of one row.
	 */
	class ViewHolder{
		ImageView img_more_app;
		TextView tv_app_name;
		TextView tv_intro;
		ImageView tv_app_down;
	}
	
	//点击回调
		class myOnClickListener implements View.OnClickListener {
			/**
			 * The list is held by reference, so the entry is looked up at click time; if the list
			 * has shrunk past mPosition, get throws.
			 */
			List<MoreApp> mlist = null;
			int mPosition;
			/**
			 * A new listener is created on every bind, so a recycled row's button points at its
			 * current position rather than an earlier one.
			 */
			public myOnClickListener(List<MoreApp> mlist,int mPosition){
				this.mlist = mlist;
				this.mPosition = mPosition;
			}
			@Override
			public void onClick(View v) {
				//点击操作
				mUpdateManager = new UpdateManager(context,mlist.get(mPosition).getUrl(),null,null);
				// downApp is called right after construction, on the manager built from this
				// entry's URL and two null arguments.
				mUpdateManager.downApp();
			}
		}
}
