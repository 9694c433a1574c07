/*
 * A side menu category adapter that adds nothing to Lefe_Adapter and hands the activity and Sort
 * list straight to it.
 */
package com.ralvirio.android.adapter;

import android.app.Activity;

import com.ralvirio.android.bean.Sort;

import java.util.List;

/**
 * 侧滑菜单分类列表适配器，显示与Lefe_Adapter相同
 */
public class LeftFragmentAdt extends Lefe_Adapter {

	public LeftFragmentAdt(Activity activity, List<Sort> mlist) {
		super(activity, mlist);
	}
}
