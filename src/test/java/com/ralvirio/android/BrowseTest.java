/*
 * Tests the browsing screens against the local server that AppTest points the proxy at: channel
 * fragments hosted alone in a plain support activity, plus the category, search and goods-detail
 * activities. StaticData.NID and UPDATE_TIME pick the channel and its hour, and atHour shifts the
 * default time zone; the @After puts all three back. Paging is driven without touch: reachEnd
 * feeds the PullToRefresh scroll callbacks, pullUp calls the fragment's pull-up listener by
 * reflection, and awaitCache waits for the fragment's mCacheDataList to fill. Results are read
 * from views, from started intents and from the latest toast.
 */
package com.ralvirio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.elrezo.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralvirio.android.activity.*;
import com.ralvirio.android.custom.MyGallery;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.fragment.*;

import java.lang.reflect.Field;
import java.time.*;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class BrowseTest extends AppTest {
	static final String PAGE = "http://www.app-server.example/page/";
	/**
	 * JUnit builds a new instance for each test, so these hold the values from before that test
	 * changes them.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final String nid = StaticData.NID, updateTime = StaticData.UPDATE_TIME;

	@After
	public void restore() {
		// Without this, a zone set by atHour would shift the local hour seen by every later test
		// in the same JVM.
		TimeZone.setDefault(zone);
		StaticData.NID = nid;
		StaticData.UPDATE_TIME = updateTime;
	}

	@Test
	public void homeChannelRotatesAdsAndPagesTheTwoColumnList() {
		StaticData.NID = "1";
		Activity a = host(new ThreeFragment());
		ListView lv = (ListView) ptr(a, R.id.pull_refresh_list).getRefreshableView();
		MyGallery g = (MyGallery) a.findViewById(R.id.gallery_three);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.linlay_home);
		// Waits until both the ad gallery and the goods list are filled, so nothing is clicked
		// early.
		await(() -> g.getAdapter() != null && firstRow(lv) != null);
		assertDot(dots, 0);
		g.getChildAt(0).performClick();
		// started consumes the next started intent, so each call checks one click's navigation in
		// turn.
		Intent web = started(a, WebAty.class);
		assertEquals(7, web.getIntExtra("who", 0));
		assertEquals("夏日清凉特卖", web.getStringExtra("adt_title"));
		assertEquals(PAGE + "ad_summer.html", web.getStringExtra("adt_url"));
		// Moving the main looper's clock on by three seconds lets the gallery advance once, to
		// item 1 and its dot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, g.getCurrentItem());
		assertDot(dots, 1);

		assertEquals(5, rows(lv)); // page 1: 10 goods, two a row
		assertEquals("纯棉短袖T恤", text(firstRow(lv), R.id.tv_description_one0));
		// column1 is the right-hand goods of the first row, which opens goods_2.
		firstRow(lv).findViewById(R.id.column1).performClick();
		assertDetail(a, "goods_2");
		// The next page must sit in mCacheDataList before the end of the list is reported.
		awaitCache(a);
		reachEnd(ptr(a, R.id.pull_refresh_list));
		// Page 2's 10 goods add five rows to the first five.
		await(() -> rows(lv) == 10);
	}

	@Test
	public void twoColumnListHidesTheRightColumnBesideALoneLastGoods() {
		StaticData.NID = "4"; // 11 goods: the 6th row has one
		Activity a = host(new ThreeFragment());
		ListView lv = (ListView) ptr(a, R.id.pull_refresh_list).getRefreshableView();
		await(() -> firstRow(lv) != null);
		awaitCache(a);
		reachEnd(ptr(a, R.id.pull_refresh_list));
		// The sixth row exists only once the page holding the 11th goods has been appended.
		await(() -> rows(lv) == 6);
		// The ListView's adapter is a HeaderViewListAdapter, and the wrapped one indexes goods
		// rows from 0.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View row = ad.getView(5, ad.getView(0, null, lv), lv); // the first row's view recycled for the last
		assertEquals("云南小粒咖啡", text(row, R.id.tv_description_one0));
		// A recycled row whose right column was shown must have that column hidden when it holds a
		// single goods.
		assertNotEquals(View.VISIBLE, row.findViewById(R.id.column1).getVisibility());
	}

	@Test
	public void goodsChannelAddsTheCachedPageAtTheEnd() {
		StaticData.NID = "3";
		Activity a = host(new OneFragment());
		GridView grid = grid(a, R.id.pull_refresh_grid);
		await(() -> grid.getChildCount() > 0);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("纯棉短袖T恤", text(grid.getChildAt(0), R.id.tv_description_one));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertDetail(a, "goods_3");
		awaitCache(a);
		reachEnd(ptr(a, R.id.pull_refresh_grid));
		await(() -> grid.getAdapter().getCount() == 12); // page 2 is the last
		// A pull after the last page fetches nothing and only raises the completion toast.
		pullUp(ptr(a, R.id.pull_refresh_grid));
		await(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goodsChannelAfterAFailedFirstPageStartsAtPageOne() throws Exception {
		StaticData.NID = "3";
		// With the proxy on a closed port, the first page fails and the empty view is shown.
		network(false);
		Activity a = host(new OneFragment());
		await(() -> a.findViewById(R.id.tv_showEmpty).isShown());
		network(true);
		// After that failure, pulls must start again from page 1: the grid reaches 10 goods, one
		// page, and only the next end adds the 2 goods of page 2.
		pullUp(ptr(a, R.id.pull_refresh_grid));
		awaitCache(a);
		pullUp(ptr(a, R.id.pull_refresh_grid));
		GridView grid = grid(a, R.id.pull_refresh_grid);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		awaitCache(a);
		reachEnd(ptr(a, R.id.pull_refresh_grid));
		await(() -> grid.getAdapter().getCount() == 12);
	}

	@Test
	public void brandsChannelGroupsGoodsUnderTheirBrand() {
		StaticData.NID = "2";
		Activity a = host(new TwoFragment());
		StickyListHeadersListView lv = (StickyListHeadersListView) a.findViewById(R.id.slist_two);
		// More than four children are needed so the fifth row, the first of the second brand, can
		// be read.
		await(() -> lv.getListChildCount() > 4);
		assertEquals(12, lv.getAdapter().getCount());
		WrapperView first = (WrapperView) lv.getListChildAt(0), fifth = (WrapperView) lv.getListChildAt(4);
		assertEquals("优衣小铺", text(first.getHeader(), R.id.tv_header));
		assertEquals("男士休闲衬衫", text(first.getItem(), R.id.tv_title));
		// The fourth row still belongs to the first brand, so it carries no header of its own.
		assertFalse(((WrapperView) lv.getListChildAt(3)).hasHeader());
		assertEquals("良品零食屋", text(fifth.getHeader(), R.id.tv_header));
		// Item clicks are performed on the inner list that StickyListHeadersListView wraps;
		// position 4 opens goods_4.
		lv.getWrappedList().performItemClick(fifth, 4, 4);
		assertDetail(a, "goods_4");
	}

	@Test
	public void tomorrowChannelLoadsAndPagesFromItsHour() throws Exception {
		StaticData.NID = "4";
		// UPDATE_TIME "10" with a local hour of 12 lets the channel load at once.
		StaticData.UPDATE_TIME = "10";
		atHour(12);
		Activity a = host(new FourFragment());
		GridView grid = grid(a, R.id.grid_four);
		await(() -> grid.getChildCount() > 0);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("宽松卫衣", text(grid.getChildAt(0), R.id.tv_description_one));
		network(false); // page 2 fails once, then comes
		reachEnd(ptr(a, R.id.grid_four));
		// Half a second lets the failed request finish before the network comes back.
		settle(500);
		network(true);
		reachEnd(ptr(a, R.id.grid_four));
		await(() -> grid.getAdapter().getCount() == 11); // page 2 is the last
		reachEnd(ptr(a, R.id.grid_four));
		await(() -> "亲!已经没有下一页了哦!".equals(ShadowToast.getTextOfLatestToast()));
		reachEnd(ptr(a, R.id.grid_four)); // and the channel is left before that toast is due
		FragmentActivity host = (FragmentActivity) a;
		// The fragment is removed and the looper settled for 1.5 s, so the delayed work runs
		// against a detached fragment; any exception there fails the test.
		host.getSupportFragmentManager().beginTransaction().remove(host.getSupportFragmentManager().findFragmentByTag("f")).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		settle(1500);
	}

	@Test
	public void categoryMenuReturnsToTheTabOrOpensTheCategory() {
		MainAty m = Robolectric.buildActivity(MainAty.class).setup().get();
		ListView menu = (ListView) m.findViewById(R.id.lv_left_menu);
		// Waits until MainAty has filled the menu and set NID to "1".
		await(() -> menu.getAdapter() != null && "1".equals(StaticData.NID));
		// Opening the sliding menu first lets the next check see the item click close it.
		m.toggle();
		// Position 0 stores cid "0" in AppData and closes the menu rather than starting a screen.
		menu.performItemClick(null, 0, 0);
		assertEquals("0", m.getSharedPreferences("AppData", 0).getString("cid", null));
		assertFalse(m.getSlidingMenu().isMenuShowing());
		menu.performItemClick(null, 1, 1);
		// MysortAty2 is built from the intent MainAty started, so its extras arrive exactly as
		// MainAty sent them.
		MysortAty2 s = Robolectric.buildActivity(MysortAty2.class, started(m, MysortAty2.class)).setup().get();
		assertEquals("女装", text(s.getWindow().getDecorView(), R.id.tv_title_sort));
		GridView grid = sortGrid(s);
		await(() -> grid.getChildCount() > 1);
		assertEquals(6, grid.getAdapter().getCount()); // 女装 of the home channel
		assertEquals("雪纺连衣裙", text(grid.getChildAt(1), R.id.tv_description_one));
	}

	@Test
	public void searchFromTheMenuListsMatchingGoods() {
		Activity a = host(new LeftFragment());
		a.findViewById(R.id.edit_search).performClick();
		// SearchAty is built from the intent the search box started, then searched with the
		// keyword.
		SearchAty s = search(started(a, SearchAty.class), "面包");
		GridView grid = grid(s, R.id.grid_search);
		await(() -> grid.getChildCount() > 0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("手撕面包", text(grid.getChildAt(0), R.id.tv_description_one));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertDetail(s, "goods_3");
	}

	@Test
	public void goodsDetailShowsThePageWithBackForwardAndRefresh() {
		String url = PAGE + "goods_3.html", next = PAGE + "goods_4.html";
		Activity a = Robolectric.buildActivity(GoodsDetailAty.class,
				new Intent(context(), GoodsDetailAty.class).putExtra("Click_url", url)).setup().get();
		WebView w = (WebView) a.findViewById(R.id.web_content);
		ShadowWebView sw = shadowOf(w);
		// The activity loads its Click_url extra as soon as it is set up.
		assertEquals(url, sw.getLastLoadedUrl());
		// a link on the page: the engine asks the client, which loads it in the same view
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(w, next));
		sw.getWebViewClient().onPageStarted(w, next, null);
		assertEquals(next, sw.getLastLoadedUrl());
		// Both pages are pushed into the shadow's history so that back and forward are possible;
		// only the invocation counts are checked.
		sw.pushEntryToHistory(url);
		sw.pushEntryToHistory(next);
		a.findViewById(R.id.img_pre).performClick();
		assertEquals(1, sw.getGoBackInvocations());
		a.findViewById(R.id.img_next).performClick();
		assertEquals(1, sw.getGoForwardInvocations());
		// Loading a blank page first shows that refresh reloads the goods URL the activity kept,
		// not the view's current one.
		w.loadUrl("about:blank");
		a.findViewById(R.id.img_fresh).performClick();
		assertEquals(next, sw.getLastLoadedUrl());
		a.findViewById(R.id.img_top_back).performClick();
		assertTrue(a.isFinishing());
	}

	// ---- the branches the jobs rest on

	@Test
	public void homeChannelStopsAfterItsLastPage() {
		StaticData.NID = "1"; // 24 goods, 3 pages
		Activity three = host(new ThreeFragment());
		ListView lv = (ListView) ptr(three, R.id.pull_refresh_list).getRefreshableView();
		await(() -> lv.getAdapter() != null);
		// Each page needs its cache first; pages 2 and 3 bring the list to 10 and then 12 rows,
		// which is all 24 goods.
		for (int n : new int[] { 10, 12 }) {
			awaitCache(three);
			reachEnd(ptr(three, R.id.pull_refresh_list));
			await(() -> rows(lv) == n);
		}
		// A pull past the 12th row only raises the no-next-page toast.
		pullUp(ptr(three, R.id.pull_refresh_list));
		await(() -> "亲！没有下一页了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyAnswersShowTheEmptyViews() {
		StaticData.NID = "9"; // a channel without goods
		Activity one = host(new OneFragment());
		await(() -> one.findViewById(R.id.tv_showEmpty).isShown());
		Activity two = host(new TwoFragment());
		await(() -> two.findViewById(R.id.tv_empty_two).isShown());
		// A null intent builds SearchAty without extras.
		SearchAty s = search(null, "没有这种商品");
		await(() -> s.findViewById(R.id.tv_showEmpty).isShown());
	}

	@Test
	public void noPictureModeShowsThePlaceholder() {
		StaticData.NID = "1";
		context().getSharedPreferences("AppData", 0).edit().putBoolean("noPic", true).commit();
		ListView noPic = (ListView) ptr(host(new ThreeFragment()), R.id.pull_refresh_list).getRefreshableView();
		await(() -> firstRow(noPic) != null);
		context().getSharedPreferences("AppData", 0).edit().putBoolean("noPic", false).commit();
		// Waiting until the picture list's image has loaded gives the no-picture list the same
		// time, so its placeholder is checked after any load would have replaced it.
		ListView pics = (ListView) ptr(host(new ThreeFragment()), R.id.pull_refresh_list).getRefreshableView();
		await(() -> firstRow(pics) != null && resId(firstRow(pics).findViewById(R.id.img_goods_pic0)) == 0);
		assertEquals(android.R.drawable.ic_menu_gallery, resId(firstRow(noPic).findViewById(R.id.img_goods_pic0)));
	}

	@Test
	public void openingHoursOfTomorrowAndOfCategoryFour() {
		StaticData.NID = "4";
		StaticData.UPDATE_TIME = "10";
		// At hour 8, before the UPDATE_TIME of 10, the tomorrow channel shows linlay_showData.
		atHour(8);
		Activity four = host(new FourFragment());
		assertEquals(View.VISIBLE, four.findViewById(R.id.linlay_showData).getVisibility());

		Intent sort = new Intent(context(), MysortAty2.class).putExtra("cName", "女装").putExtra("cid", "1")
				.putExtra("nid", "4");
		// At hour 14, the cid "0" category of channel 4 shows the 16 o'clock toast and requests
		// nothing: after 300 ms its grid still has no adapter and the loading view is gone.
		atHour(14);
		MysortAty2 early = Robolectric.buildActivity(MysortAty2.class, new Intent(sort).putExtra("cid", "0")).setup().get();
		assertEquals("每天16点准时更新", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertNull(sortGrid(early).getAdapter());
		View sortView = early.getSupportFragmentManager().findFragmentById(R.id.fram).getView();
		assertEquals(View.GONE, sortView.findViewById(R.id.linlay_load).getVisibility());
		pullUp(ptr(sortView, R.id.grid_sort)); // page 1 never loaded: page 2 starts the list
		await(() -> sortGrid(early).getAdapter() != null);
		assertEquals(1, sortGrid(early).getAdapter().getCount());
		// At hour 18, the same category with cid "1" loads its goods at once.
		atHour(18);
		GridView grid = sortGrid(Robolectric.buildActivity(MysortAty2.class, sort).setup().get());
		await(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount()); // 女装 of tomorrow
	}

	@Test
	public void categoryScreensAskForOnePageAtATime() throws Exception {
		Intent all = new Intent(context(), MysortAty2.class).putExtra("cName", "全部").putExtra("cid", "0").putExtra("nid", "1");
		MysortAty2 s = Robolectric.buildActivity(MysortAty2.class, all).setup().get();
		GridView grid = sortGrid(s);
		await(() -> grid.getAdapter() != null);
		PullToRefreshAdapterViewBase<AbsListView> p = ptr(s.getSupportFragmentManager().findFragmentById(R.id.fram).getView(), R.id.grid_sort);
		network(false); // page 2 fails once, then comes
		reachEnd(p);
		// Waits until the failed request for page 2 is over before the network comes back.
		settle(1500);
		network(true);
		reachEnd(p);
		pullUp(p); // while page 2 loads
		settle(1500);
		// Twenty goods means page 2 was added once, despite the retry and the pull made while it
		// loaded.
		assertEquals(20, grid.getAdapter().getCount());

		// SortAty gets the same extras as the category screen, with only its class changed.
		SortAty a = Robolectric.buildActivity(SortAty.class, new Intent(all).setClass(context(), SortAty.class)).setup().get();
		PullToRefreshAdapterViewBase<AbsListView> own = ptr(a, R.id.grid_sort);
		pullUp(own); // its grid starts empty: the pull asks for page 2
		await(() -> own.getRefreshableView().getAdapter() != null);
		// The pull adds one page of 10 goods.
		assertEquals(10, own.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void offlineMenuRetriesWhenTheNetworkIsBack() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
		// The active network is kept so that it can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, LeftFragment shows tv_showMsg instead of a menu.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = host(new LeftFragment());
		ListView menu = (ListView) a.findViewById(R.id.lv_left_menu);
		View msg = a.findViewById(R.id.tv_showMsg);
		assertTrue(msg.isShown());
		msg.performClick();
		assertEquals("网络状态不给力！", ShadowToast.getTextOfLatestToast());
		// Once the network is back, the same click loads the five menu items and hides the
		// message.
		shadowOf(cm).setActiveNetworkInfo(online);
		msg.performClick();
		await(() -> menu.getAdapter() != null);
		assertEquals(5, menu.getAdapter().getCount());
		assertFalse(msg.isShown());
	}

	@Test
	public void emptyKeywordGivesAToastAndSendsNothing() {
		// A keyword of blanks counts as empty: the search toasts, and 300 ms later the grid still
		// has no adapter.
		SearchAty s = search(null, "  ");
		assertEquals("请输入搜索关键字！", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertNull(grid(s, R.id.grid_search).getAdapter());
	}

	/** The fragment in a plain support activity, as MainAty adds its channels. */
	private static Activity host(Fragment f) {
		// The fragment goes into android.R.id.content under the tag "f", where awaitCache and the
		// tomorrow-channel test find it.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, "f").commit();
		// Running the transaction now means the fragment's views exist as soon as this returns.
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	private static SearchAty search(Intent i, String keyword) {
		SearchAty s = Robolectric.buildActivity(SearchAty.class, i).setup().get();
		((EditText) s.findViewById(R.id.edit_keyword)).setText(keyword);
		// The click runs the search on the typed keyword; callers wait for the results themselves.
		s.findViewById(R.id.btn_search).performClick();
		return s;
	}

	private static PullToRefreshAdapterViewBase<AbsListView> ptr(Activity a, int id) {
		return ptr(a.getWindow().getDecorView(), id);
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshAdapterViewBase<AbsListView> ptr(View parent, int id) {
		// The cast is unchecked: the view with this id must be a PullToRefreshAdapterViewBase.
		return (PullToRefreshAdapterViewBase<AbsListView>) parent.findViewById(id);
	}

	private static GridView grid(Activity a, int id) {
		return (GridView) ptr(a, id).getRefreshableView();
	}

	private static GridView sortGrid(FragmentActivity s) {
		// The category activities place their list fragment in R.id.fram, and the grid lives
		// inside that fragment's view.
		View v = s.getSupportFragmentManager().findFragmentById(R.id.fram).getView();
		return (GridView) ((PullToRefreshAdapterViewBase<?>) v.findViewById(R.id.grid_sort)).getRefreshableView();
	}

	/** The last item shown and the list at rest, as PullToRefresh reports it. */
	private static void reachEnd(PullToRefreshAdapterViewBase<AbsListView> p) {
		AbsListView v = p.getRefreshableView();
		// With first item 0 and the visible count equal to the total, the library treats the last
		// item as shown; the idle state that follows lets it report the end of the list.
		p.onScroll(v, 0, v.getCount(), v.getCount());
		p.onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A pull from the end, as the library's touch handling reports it. */
	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshAdapterViewBase<AbsListView> p) {
		((PullToRefreshBase.OnRefreshListener2<AbsListView>) field(p, PullToRefreshBase.class, "mOnRefreshListener2"))
				.onPullUpToRefresh(p);
	}

	/** Waits for the channel's cached next page. */
	private static void awaitCache(Activity a) {
		// host added the channel under the tag "f", and its own class declares mCacheDataList.
		Object f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("f");
		// A non-empty list means the next page has been fetched and is held.
		await(() -> !((List<?>) field(f, f.getClass(), "mCacheDataList")).isEmpty());
	}

	private static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test with its cause rather than being skipped.
			throw new AssertionError(e);
		}
	}

	/** Makes the local hour now the given one. */
	private static void atHour(int h) {
		// The hours from UTC now to h, kept in 0..23. For example, UTC hour 20 and h 12 give ((12
		// - 20) % 24 + 24) % 24 = 16.
		int off = ((h - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
		// Offsets above 12 are taken from 24, so 16 becomes -8. This gives the same local hour and
		// stays within the range ZoneOffset.ofHours accepts.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 12 ? off - 24 : off)));
	}

	private static View firstRow(ListView lv) {
		// Children without column0, such as the list's header, are skipped; the result is null
		// until a goods row is laid out.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.column0) != null)
				return lv.getChildAt(i);
		return null;
	}

	private static int rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		// Only the wrapped adapter is counted, so header views are left out; the count is 0 before
		// any adapter is set.
		return ad == null ? 0 : ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount();
	}

	private static void assertDetail(Activity a, String goods) {
		Intent i = started(a, GoodsDetailAty.class);
		assertEquals(PAGE + goods + ".html", i.getStringExtra("Click_url"));
	}

	private static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void assertDot(LinearLayout dots, int focused) {
		// The gallery has three dots, and only the focused one uses dot_focused.
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals(i == focused ? R.drawable.dot_focused : R.drawable.dot_normal, resId(dots.getChildAt(i)));
	}

	/** The drawable's resource, 0 for a loaded picture. */
	private static int resId(View v) {
		ImageView img = (ImageView) v;
		// With no drawable the result is -1. A drawable not made from a resource gives -1 from
		// getCreatedFromResId, which the max turns into 0.
		return img.getDrawable() == null ? -1 : Math.max(0, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
