/*
 * Only sets the inherited type to "0" in its constructor; loading, paging and display all come
 * from CollectRemindFragment.
 */
package com.ralvirio.android.fragment;

/**
 * 收藏界面-全部：type "0"，与提醒（type "1"）同一流程
 */
public class CollectAllFragment extends CollectRemindFragment {
	private static final String TAG = "收藏界面-全部";

	public CollectAllFragment() {
		type = "0";
	}
}
