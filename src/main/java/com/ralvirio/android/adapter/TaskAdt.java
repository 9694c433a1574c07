/*
 * Lists UserTask entries as rows that show an image, a title and either the task's points or a
 * completed mark. The noPic setting is read from the AppData preferences once, in the constructor,
 * so a later change takes effect only in a new adapter; when it is set, rows load no task image.
 */
package com.ralvirio.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirio.android.bean.UserTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrezo.android.R;

import java.util.List;

public class TaskAdt extends BaseAdapter {

	private Context context;
	private List<UserTask> taskList;
	private LayoutInflater inflater;
	private SharedPreferences sp;
	private boolean noPic = false;

	public TaskAdt(Context context, List<UserTask> taskList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.taskList = taskList;
		// The preferences are private to the app, and a missing noPic key counts as false.
		sp = context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
		noPic = sp.getBoolean("noPic", false);
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the UserTask.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so the layout parameters on the row's root
			// element are not applied from a parent.
			convertView = inflater.inflate(R.layout.item_user_task, null);
			holder.img_user_task = (ImageView) convertView.findViewById(R.id.img_user_task);
			holder.tv_task_title = (TextView) convertView.findViewById(R.id.tv_task_title);
			holder.tv_task_integral = (TextView) convertView.findViewById(R.id.tv_task_integral);
			holder.wangcheng = (ImageView) convertView.findViewById(R.id.wangcheng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (noPic) {
			// The two-argument call uses the loader's default display options, unlike the other
			// adapters, which pass their own options.
			ImageLoader.getInstance().displayImage(null, holder.img_user_task);
		} else {
			ImageLoader.getInstance().displayImage(taskList.get(position).getImg(), holder.img_user_task);
		}
		holder.tv_task_title.setText(taskList.get(position).getTitle());
		// Status 0 shows the points and hides the done mark, and status 1 shows 已完成 and the done
		// mark. Any other status leaves the recycled row's text and mark as they were.
		if (taskList.get(position).getStatus() == 0) {
			holder.tv_task_integral.setText(taskList.get(position).getIntegral());
			holder.wangcheng.setVisibility(View.GONE);
		} else if (taskList.get(position).getStatus() == 1) {
			holder.tv_task_integral.setText("已完成");
			holder.wangcheng.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_user_task;
		TextView tv_task_title;
		TextView tv_task_integral;
		ImageView wangcheng;
	}

}
