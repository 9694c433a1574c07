/*
 * Fills ExchangeFragment's grid with auction items and tells it whether paging is done.
 */
package com.ralvirio.android.fragment;

import com.ralvirio.android.adapter.AuctionAdapter;
import com.ralvirio.android.bean.Auction;
import com.ralvirio.android.net.ParserJson;

import java.util.List;

import org.json.JSONObject;

/**
 * Paged auction list in the points mall, in the frame and flow of ExchangeFragment.
 */
public class AuctionFragment extends ExchangeFragment {
	private static final String TAG = "积分商城-竞拍列表";
	private AuctionAdapter adapter = null;

	public AuctionFragment() {
		// The inherited op is set here, before any lifecycle method of the base class can run.
		op = "auction";
	}

	@Override
	protected boolean showList(JSONObject response, int page, boolean noPic) {
		List<Auction> list = new ParserJson().auctionList(response);
		// Page 1 replaces the adapter, as does a later page when none exists yet; any other page
		// is appended and the grid refreshed.
		if (page == 1 || adapter == null) {
			adapter = new AuctionAdapter(getActivity(), list, grid_Exchange, noPic);
			grid_Exchange.setAdapter(adapter);
		} else {
			adapter.addlist(list, noPic);
			adapter.notifyDataSetChanged();
		}
		// True marks the last page: an empty page, or a first item whose page is at or past
		// page_toll, e.g. page 3 of 3.
		return list.isEmpty() || list.get(0).getPage() >= list.get(0).getPage_toll();
	}
}
