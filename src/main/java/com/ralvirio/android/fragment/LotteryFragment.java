/*
 * Fills ExchangeFragment's grid with lottery items and reports whether more pages remain.
 */
package com.ralvirio.android.fragment;

import com.ralvirio.android.adapter.LotteryAdapter;
import com.ralvirio.android.net.Lottery;
import com.ralvirio.android.net.ParserJson;

import java.util.List;

import org.json.JSONObject;

/**
 * Paged lottery list in the points mall, in the frame and flow of ExchangeFragment.
 */
public class LotteryFragment extends ExchangeFragment {
	private static final String TAG = "积分商城-抽奖列表";
	private LotteryAdapter adapter = null;

	public LotteryFragment() {
		// Sets the inherited op before the base class's lifecycle methods run.
		op = "lottery";
	}

	@Override
	protected boolean showList(JSONObject response, int page, boolean noPic) {
		List<Lottery> list = new ParserJson().lotteryList(response);
		// A first page, or any page arriving with no adapter yet, builds a new adapter; later
		// pages are added to the existing one.
		if (page == 1 || adapter == null) {
			adapter = new LotteryAdapter(getActivity(), list, grid_Exchange, noPic);
			grid_Exchange.setAdapter(adapter);
		} else {
			adapter.addlist(list, noPic);
			adapter.notifyDataSetChanged();
		}
		// Done when the page came back empty or the first item says its page has reached
		// page_toll, e.g. page 2 of 2 gives true and page 1 of 2 gives false.
		return list.isEmpty() || list.get(0).getPage() >= list.get(0).getPage_toll();
	}
}
