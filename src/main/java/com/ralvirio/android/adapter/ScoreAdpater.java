/*
 * Supplies fragments to a ViewPager through FragmentStatePagerAdapter. The page count is the size
 * of the list given to the constructor, while getItem creates a new AuctionFragment,
 * LotteryFragment or ExchangeFragment for pages 0, 1 and 2.
 */
package com.ralvirio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralvirio.android.fragment.AuctionFragment;
import com.ralvirio.android.fragment.ExchangeFragment;
import com.ralvirio.android.fragment.LotteryFragment;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdpater extends FragmentStatePagerAdapter {
	List<Fragment> list = new ArrayList<Fragment>();

	public ScoreAdpater(FragmentManager fm,List<Fragment> li) {
		super(fm);
		list = li;
	}

	@Override
	public Fragment getItem(int page) {
		return page == 0 ? new AuctionFragment() : page == 1 ? new LotteryFragment() : page == 2 ? new ExchangeFragment() : null;
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
