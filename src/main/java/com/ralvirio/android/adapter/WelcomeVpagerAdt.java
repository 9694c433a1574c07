/*
 * Pages through a fixed list of prebuilt Views. Each page is added to the pager when it is shown
 * and removed when it is dropped, and the View itself serves as the page key.
 */
package com.ralvirio.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎页ViewPager适配器，每页一个View
 */
public class WelcomeVpagerAdt extends PagerAdapter {

	private List<View> mlist;

	public WelcomeVpagerAdt(List<View> mlist) {
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the View itself, so an identity check matches a page to its
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A View that still has a parent cannot be added again, so reuse depends on destroyItem
		// removing it first.
		container.addView(mlist.get(position));
		return mlist.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
