/*
 * Binds a list of Sort entries into cells showing each entry's name and an image loaded from its
 * img URI, reusing recycled cells through a tagged holder.
 */
package com.ralvirio.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.bean.Sort;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;

import java.util.List;

public class Lefe_Adapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private List<Sort> miList;
	
	 class viewholder{
		TextView teView;
		ImageView imageView;
	}
	 
	 /**
	  * Only a scratch slot: getView reassigns it on every call before using it.
	  */
	 private viewholder holder=null;
	public   Lefe_Adapter(Activity activity,List<Sort> miList){
		layoutInflater = LayoutInflater.from(activity);
		this.miList=miList;
	}
	@Override
	public int getCount() {
		return miList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Sort entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			holder=new viewholder();
			convertView=layoutInflater.inflate(R.layout.shoushuo, null);
			holder.teView=(TextView) convertView.findViewById(R.id.te_shoushou);
			holder.imageView=(ImageView) convertView.findViewById(R.id.im_shoushuo);
			convertView.setTag(holder);
		}
		else {
			holder=(viewholder) convertView.getTag();
		}
		
		holder.teView.setText(miList.get(position).getCname());
		// No display options are passed, so the ImageLoader's configured defaults apply to this
		// image.
		ImageLoader.getInstance().displayImage(miList.get(position).getImg(), holder.imageView);
		return convertView;
	}

}
