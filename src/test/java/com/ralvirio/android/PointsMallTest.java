/*
 * Walks ScoreActivity's three tabs (te_jinpai, te_chouj, te_tuihuan), each holding a grid filled
 * by AuctionAdapter, LotteryAdapter or ExchangeAdapter. Behind every grid runs a chain of
 * activities from detail to confirm to result. The tests also cover paging by pull-up, reloading
 * by pull-down, failed loads, the login check and bid limits. The grids share the id
 * grid_exchange, so the helpers find a grid by its adapter class after a full tree walk, and find
 * its pull view by climbing parents. Each step of a chain is built from the very intent the
 * previous screen started, which carries ID, UID and integral onward.
 */
package com.ralvirio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elrezo.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralvirio.android.activity.*;
import com.ralvirio.android.adapter.AuctionAdapter;
import com.ralvirio.android.adapter.ExchangeAdapter;
import com.ralvirio.android.adapter.LotteryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 积分商城：ScoreActivity 的三个列表、详情、确认与结果页，对着服务端替身。 */
public class PointsMallTest extends AppTest {

	/**
	 * Depth-first walk that adds every view with the id, v included, to out. It is needed because
	 * findViewById returns only the first match, and the pages reuse ids.
	 */
	private static List<View> views(View v, int id, List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), id, out);
		return out;
	}

	/** 等到某个页的格子由该适配器填好 n 条、排出格子，返回它 */
	private static GridView grid(Activity a, Class<?> adt, int n) {
		// A one-element array lets the lambda store its match, since captured locals must be
		// effectively final.
		GridView[] g = new GridView[1];
		await(() -> {
			for (View v : views(a.getWindow().getDecorView(), R.id.grid_exchange, new ArrayList<View>()))
				if (adt.isInstance(((GridView) v).getAdapter())) g[0] = (GridView) v;
			// Also requiring child views means the grid has been laid out, so getChildAt(0) is a
			// real cell.
			return g[0] != null && g[0].getAdapter().getCount() == n && g[0].getChildCount() > 0;
		});
		return g[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View page(GridView g) {
		View v = g;
		while (!(v instanceof PullToRefreshScrollView)) v = (View) v.getParent();
		return v;
	}

	/** 手指在下拉刷新视图上拖动（dy > 0 下拉，< 0 上拉），走库自己的触摸路径 */
	private static void drag(GridView g, int dy) {
		PullToRefreshScrollView p = (PullToRefreshScrollView) page(g);
		// The inner scroll view is put at its top for a pull-down, or past its end for a pull-up.
		// ScrollView clamps scrollTo, so 100000 reaches the bottom of any content.
		p.getRefreshableView().scrollTo(0, dy > 0 ? 0 : 100000);
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the centre and moves in ten steps of dy/10. For dy = −600 the
		// finger rises 60 px per step to 600 px above the start, with UP at 120 ms.
		float x = p.getWidth() / 2f, y = p.getHeight() / 2f;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** 点第一个格子 */
	private static void clickFirst(GridView g) {
		// performItemClick fires the grid's item-click listener for position 0, as a tap would.
		g.performItemClick(g.getChildAt(0), 0, 0);
	}

	/** from 打开的下一个页面（应是 cls），用同一个 Intent 建起来 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent. When extras must be checked first, callers
		// use peekNextStartedActivity, which leaves it for this call.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static ScoreActivity mall() {
		return Robolectric.buildActivity(ScoreActivity.class).setup().get();
	}

	@Test
	public void auctionListShowsPageOneOnFirstTab() {
		ScoreActivity a = mall();
		GridView g = grid(a, AuctionAdapter.class, 10);
		View cell = g.getChildAt(0);
		assertEquals("机械键盘", text(cell, R.id.tv_auction_title));
		assertEquals("当前价1200积分", text(cell, R.id.tv_auction_price));
		assertEquals("竞拍中", text(cell, R.id.tv_auction_one));
		// The loading panel beside the grid's page is hidden once the data shows.
		assertEquals(View.GONE, ((View) page(g).getParent()).findViewById(R.id.linlay_exchange).getVisibility());
		// The selected tab is drawn red and its page sc_one is shown.
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.te_jinpai)).getCurrentTextColor());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sc_one).getVisibility());
	}

	@Test
	public void lotteryListShowsPageOneOnSecondTab() {
		ScoreActivity a = mall();
		a.findViewById(R.id.te_chouj).performClick();
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.te_chouj)).getCurrentTextColor());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sc_two).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sc_one).getVisibility());
		View cell = grid(a, LotteryAdapter.class, 10).getChildAt(0);
		assertEquals("蓝牙耳机", text(cell, R.id.tv_title_one));
		assertEquals("所需积分50", text(cell, R.id.tv_shop_price));
		assertEquals("199.0", text(cell, R.id.tv_shop_price_one));
	}

	@Test
	public void exchangeListIsRequestedAndShownOnThirdTab() {
		ScoreActivity a = mall();
		a.findViewById(R.id.te_tuihuan).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sc_three).getVisibility());
		GridView g = grid(a, ExchangeAdapter.class, 10);
		View cell = g.getChildAt(0);
		assertEquals("5元话费", text(cell, R.id.tv_exchange_title));
		assertEquals("所需积分500", text(cell, R.id.tv_exchange_price));
		assertEquals("5", text(cell, R.id.tv_exchange_price_one));
		// The first load does not leave the pull view stuck refreshing.
		assertFalse(((PullToRefreshScrollView) page(g)).isRefreshing());
		assertEquals(View.GONE, ((View) page(g).getParent()).findViewById(R.id.linlay_exchange).getVisibility());
	}

	@Test
	public void lotteryItemGoesThroughDetailConfirmAndResultBackToMall() {
		loginSeedUser();
		ScoreActivity a = mall();
		clickFirst(grid(a, LotteryAdapter.class, 10));
		GoodskaisActivity d = next(a, GoodskaisActivity.class);
		assertEquals("蓝牙耳机", text(d.getWindow().getDecorView(), R.id.tv_goods_title));
		assertEquals("所需积分50", text(d.getWindow().getDecorView(), R.id.tv_goods_integral));
		d.findViewById(R.id.butt_goods).performClick();
		Intent i = shadowOf(d).peekNextStartedActivity();
		// ID and UID are both 1 and integral is 50, the price shown on the detail screen.
		assertEquals(1, i.getIntExtra("ID", 0));
		assertEquals(1, i.getIntExtra("UID", 0));
		assertEquals(50, i.getIntExtra("integral", 0));
		assertTrue(i.getStringExtra("new_img").endsWith("lot_1.png"));
		AffirmActivity c = next(d, AffirmActivity.class);
		assertEquals("蓝牙耳机", text(c.getWindow().getDecorView(), R.id.te_title));
		assertEquals("价格：199.0元", text(c.getWindow().getDecorView(), R.id.te_jiage));
		c.findViewById(R.id.butt_queren).performClick();
		ResultActivity r = next(c, ResultActivity.class);
		r.findViewById(R.id.butt_result).performClick();
		// The result button goes back to ScoreActivity and finishes itself.
		assertEquals(ScoreActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(r.isFinishing());
	}

	@Test
	public void exchangeItemGoesThroughDetailConfirmAndResult() {
		loginSeedUser();
		ScoreActivity a = mall();
		a.findViewById(R.id.te_tuihuan).performClick();
		clickFirst(grid(a, ExchangeAdapter.class, 10));
		Goods_Exchang d = next(a, Goods_Exchang.class);
		assertEquals("5元话费", text(d.getWindow().getDecorView(), R.id.tv_goods_title));
		d.findViewById(R.id.butt_goods).performClick();
		ExchangAffrimActivity c = next(d, ExchangAffrimActivity.class);
		View v = c.getWindow().getDecorView();
		assertEquals("5元话费", text(v, R.id.te_exchang_affirm_thilme));
		assertEquals("所需积分500", text(v, R.id.te_exchang_affirm_jf));
		// Both total lines read 500, the item's points price.
		assertEquals("合计：500积分", text(v, R.id.te_exchang_affirm_heji));
		assertEquals("合计：500积分", text(v, R.id.te_exchang_affirm_zhongji));
		c.findViewById(R.id.butt_kais).performClick();
		Intent i = shadowOf(c).peekNextStartedActivity();
		assertEquals(1, i.getIntExtra("ID", 0));
		assertEquals(1, i.getIntExtra("UID", 0));
		next(c, ResultActivity.class);
		// The confirm screen's back icon finishes it.
		c.findViewById(R.id.img_exchang_affirm_fh).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void auctionItemBidsThroughConfirmAndResultBackToMall() {
		loginSeedUser();
		ScoreActivity a = mall();
		clickFirst(grid(a, AuctionAdapter.class, 10));
		Goods_Auction d = next(a, Goods_Auction.class);
		assertEquals("机械键盘", text(d.getWindow().getDecorView(), R.id.tv_goods_title));
		assertEquals("价格：399.0元", text(d.getWindow().getDecorView(), R.id.tv_goods_price));
		d.findViewById(R.id.butt_goods).performClick();
		Auction_Affirm c = next(d, Auction_Affirm.class);
		assertEquals("机械键盘", text(c.getWindow().getDecorView(), R.id.te_auction_affirm_tiel));
		assertEquals("价格：399.0元", text(c.getWindow().getDecorView(), R.id.te_auction_affirm_jiage));
		// The bid field starts at 1205, 5 above the current price of 1200 shown in the grid. Plus
		// raises it by 5 to 1210, the value the bid intent carries.
		assertEquals("1205", text(c.getWindow().getDecorView(), R.id.ed_auction_affirm_jf));
		c.findViewById(R.id.im_jia).performClick();
		assertEquals("合计：1210积分", text(c.getWindow().getDecorView(), R.id.te_auction_affirm_hejid));
		c.findViewById(R.id.butt_auction_affirm).performClick();
		Intent i = shadowOf(c).peekNextStartedActivity();
		assertEquals(1210, i.getIntExtra("integral", 0));
		// This chain uses the lower-case uid extra, not the UID used by the others.
		assertEquals(1, i.getIntExtra("uid", 0));
		Auction_ResultActivity r = next(c, Auction_ResultActivity.class);
		r.findViewById(R.id.but_resu_qt).performClick();
		assertEquals(ScoreActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(r.isFinishing());
	}

	@Test
	public void pullUpAddsNextPageUntilLastWithToastAndPullDownReloadsPageOne() throws Exception {
		ScoreActivity a = mall();
		GridView g = grid(a, LotteryAdapter.class, 10);
		network(false); // page 2 fails once, then comes
		// While offline, a pull-up asks for page 2. The wait checks that the refresh indicator is
		// cleared after the failure.
		drag(g, -600);
		await(() -> !((PullToRefreshScrollView) page(g)).isRefreshing());
		network(true);
		drag(g, -600);
		// The retried pull adds two items to page 1's ten, giving 12.
		grid(a, LotteryAdapter.class, 12);
		// A third pull finds no further page: it shows the toast, adds no items and stops
		// refreshing.
		drag(g, -600);
		await(() -> "亲!已经没有下一页了哦!".equals(ShadowToast.getTextOfLatestToast()));
		await(() -> !((PullToRefreshScrollView) page(g)).isRefreshing());
		assertEquals(12, g.getAdapter().getCount());
		// Pull-down reloads page 1, so the grid holds the first ten items again.
		drag(g, 600);
		GridView g1 = grid(a, LotteryAdapter.class, 10);
		assertEquals("蓝牙耳机", text(g1.getChildAt(0), R.id.tv_title_one));
	}

	@Test
	public void offlineOrFailedLoadShowsLoadFailed() {
		ScoreActivity a = mall();
		GridView g = grid(a, AuctionAdapter.class, 10);
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
		// Offline, the pull-down fails at once. tv_exchange, set as the grid's empty view, shows
		// the failure text.
		shadowOf(cm).setActiveNetworkInfo(null);
		drag(g, 600);
		TextView tv = (TextView) ((View) g.getParent()).findViewById(R.id.tv_exchange);
		assertEquals("数据加载失败", tv.getText().toString());
		assertSame(tv, g.getEmptyView());
		// 请求本身失败（服务端不在）：两个已建的页都显示失败文字，加载面板收起
		server.stop();
		ScoreActivity b = mall();
		List<View> failed = views(b.getWindow().getDecorView(), R.id.tv_exchange, new ArrayList<View>());
		assertEquals(2, failed.size());
		for (View v : failed)
			await(() -> v.getVisibility() == View.VISIBLE && "数据加载失败".equals(((TextView) v).getText().toString()));
	}

	@Test
	public void detailButtonsLoggedOutAskForLogin() {
		for (Class<? extends Activity> cls : List.of(GoodskaisActivity.class, Goods_Exchang.class, Goods_Auction.class)) {
			// An intent with only ID and title, and no login, is enough for each detail screen to
			// start. Its button then toasts and sends the user to LoginAty.
			Intent in = new Intent(context(), cls).putExtra("ID", 1).putExtra("title", "x");
			Activity d = Robolectric.buildActivity(cls, in).setup().get();
			d.findViewById(R.id.butt_goods).performClick();
			assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginAty.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bidNeverGoesBelowTheStart() {
		loginSeedUser();
		// A start of 150, passed as the integral extra, gives an opening bid of 155 on the confirm
		// screen.
		Intent in = new Intent(context(), Goods_Auction.class).putExtra("ID", 3).putExtra("integral", 150);
		Goods_Auction d = Robolectric.buildActivity(Goods_Auction.class, in).setup().get();
		d.findViewById(R.id.butt_goods).performClick();
		Auction_Affirm c = next(d, Auction_Affirm.class);
		View root = c.getWindow().getDecorView();
		// Minus at the opening bid keeps 155. Plus to 160 and then two minuses come back to 155,
		// never down to 150.
		c.findViewById(R.id.im_jian).performClick();
		assertEquals("155", text(root, R.id.ed_auction_affirm_jf));
		c.findViewById(R.id.im_jia).performClick();
		c.findViewById(R.id.im_jian).performClick();
		c.findViewById(R.id.im_jian).performClick();
		assertEquals("155", text(root, R.id.ed_auction_affirm_jf));
		assertEquals("合计：155积分", text(root, R.id.te_auction_affirm_heji));
	}
}
