/*
 * Exercises MainAty and the guide screens that lead to it. It covers the bottom bar, whose titles
 * and types come from the server and are stored through SurfaceDBHelp, and the version-update
 * dialogs. It also covers the last tab's header when logged in and out, the sliding menu and the
 * back-key prompt. Each test builds an activity with setup() and waits, by await or by idling the
 * main looper, until asynchronous work shows in the views. It then reads the next started
 * activity, service or latest dialog from Robolectric's shadows.
 */
package com.ralvirio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvirio.android.db.SurfaceDBHelp;

import com.elrezo.android.R;
import com.ralvirio.android.activity.FirstGuideAty;
import com.ralvirio.android.activity.FirstViewPagerAty;
import com.ralvirio.android.activity.LoginAty;
import com.ralvirio.android.activity.MainAty;
import com.ralvirio.android.activity.SignInAty;
import com.ralvirio.android.activity.CollectAty;
import com.ralvirio.android.bean.BottomData;
import com.ralvirio.android.bean.SurfaceBean;
import com.ralvirio.android.fragment.FiveFragment;
import com.ralvirio.android.fragment.ThreeFragment;
import com.ralvirio.android.fragment.TwoFragment;
import com.ralvirio.android.service.CheckBottomService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

	/**
	 * The cast fails with a ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The fifth tab's title is awaited so that callers start from a bar already filled, not from
	 * the empty layout.
	 */
	private static MainAty startMain() {
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		await(() -> "我的".equals(text(main, R.id.tv_five_main)));
		return main;
	}

	private static Fragment shown(MainAty main) {
		// Pending main-looper tasks run first, so fragment transactions posted by a tab click are
		// applied before the manager is searched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only a fragment that is added, not hidden and placed in fralay_main counts. Null
			// entries, hidden fragments and fragments in other containers are skipped.
			if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.fralay_main) {
				return f;
			}
		}
		// Null makes the instanceof checks in the callers fail.
		return null;
	}

	@Test
	public void guideShowsFourPagesOnceThenGoesStraightToMain() {
		// On a first launch the guide forwards to the pager, not to MainAty.
		FirstGuideAty guide = Robolectric.buildActivity(FirstGuideAty.class).setup().get();
		assertEquals(FirstViewPagerAty.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		FirstViewPagerAty pages = Robolectric.buildActivity(FirstViewPagerAty.class).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPager_welcome);
		assertEquals(4, pager.getAdapter().getCount());
		assertNull(pager.getChildAt(0).findViewById(R.id.viewPager_welcome)); // page one is a page, not the screen again
		// Moving to index 3, the last of the four pages, makes the pager create that page as a
		// child, so findStart can reach its button.
		pager.setCurrentItem(3);
		findStart(pager).performClick();
		assertEquals(MainAty.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());

		// A second launch goes straight to MainAty, so state left by the first pass through the
		// pages changes the guide's choice.
		FirstGuideAty again = Robolectric.buildActivity(FirstGuideAty.class).setup().get();
		assertEquals(MainAty.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Searches only the pages currently attached as children of the pager. A ViewPager keeps just
	 * the current page and its neighbours, so the last page must be current first.
	 */
	private static View findStart(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.img_start_app);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no start button on the last page");
	}

	@Test
	public void mainShowsServerTabsStoresThemAndSwitchesByType() {
		MainAty main = startMain();
		assertEquals("首页", text(main, R.id.tv_one_main));
		assertEquals("品牌", text(main, R.id.tv_two_main));
		// The first tab starts in the selected text colour.
		assertEquals(Color.parseColor("#E63955"), ((TextView) main.findViewById(R.id.tv_one_main)).getCurrentTextColor());
		// The fragment shown at start is ThreeFragment, not one tied to the first tab position.
		assertTrue(shown(main) instanceof ThreeFragment);
		// The five server tabs are also written to the local table, which a later launch reads.
		await(() -> SurfaceDBHelp.getsDBHelp(context()).getAllData().size() == 5);

		main.findViewById(R.id.linlay_two_main).performClick();
		assertTrue(shown(main) instanceof TwoFragment);
		main.findViewById(R.id.linlay_five_main).performClick();
		assertTrue(shown(main) instanceof FiveFragment);
		// Only the fifth tab shows its own title bar.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rellay_five_title).getVisibility());
	}

	@Test
	public void nextLaunchShowsStoredBarAndTakesTheServiceChange() {
		// Seeds the table with five tabs, as a previous launch would leave them. The first title
		// differs from the server's, so the bar visibly changes when the service's data arrives.
		SurfaceDBHelp db = SurfaceDBHelp.getsDBHelp(context());
		String[] titles = { "旧首页", "品牌", "九块九", "明日预告", "我的" };
		String[] types = { "goods", "brands", "goods", "tomorrow", "user" };
		for (int i = 0; i < 5; i++) {
			SurfaceBean b = new SurfaceBean();
			b.setId(i);
			b.setTitle(titles[i]);
			b.setType(types[i]);
			b.setNid(String.valueOf(i + 1));
			b.setIsHomeStr(i == 0 ? "true" : "false");
			b.setBitImg(new byte[0]);
			b.setBitImghover(new byte[0]);
			db.insert(b);
		}
		// the system hands the bound service's binder to MainAty
		CheckBottomService service = Robolectric.buildService(CheckBottomService.class).get();
		// Robolectric hands this binder to MainAty when it binds CheckBottomService, so the
		// activity talks to the same instance the test drives below.
		shadowOf(context()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), CheckBottomService.class), service.onBind(null));
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		// Before the service runs, the bar is built from the stored rows.
		assertEquals("旧首页", text(main, R.id.tv_one_main));
		Intent bound = shadowOf(main).getNextStartedService();
		assertEquals(CheckBottomService.class.getName(), bound.getComponent().getClassName());

		// onCreate is called by hand only after MainAty has bound, so the service's work happens
		// while the activity can receive its result.
		service.onCreate();
		await(() -> "首页".equals(text(main, R.id.tv_one_main)));
		// After the change the table still holds five rows, and the first title has been replaced
		// by the server's.
		List<BottomData> stored = db.getAllData();
		assertEquals(5, stored.size());
		assertEquals("首页", stored.get(0).getTitle());
		assertEquals(1, shadowOf(context()).getBroadcastIntents().stream() // one answer, one update
				.filter(i -> "ACTION_UPDATE_BOTTOM".equals(i.getAction())).count());
	}

	@Test
	public void versionCheckOffersDownloadWithProgressThenInstall() {
		// The update notice appears only after the version request returns, hence the wait.
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本（最新版本号：2.0）", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
		TextView later = (TextView) notice.findViewById(R.id.tv_cancel_net);
		assertEquals("以后再说", later.getText().toString());
		// Accepting closes the notice and opens a second dialog that holds the progress bar.
		notice.findViewById(R.id.tv_ok_net).performClick();
		assertFalse(notice.isShowing());

		Dialog down = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) down.findViewById(R.id.progress);
		// The install intent is started only when the download ends, so its arrival marks
		// completion, and the bar must then read 100.
		await(() -> shadowOf(main).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(main).peekNextStartedActivity().getAction()));
		assertEquals(100, bar.getProgress());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent points at a file the download actually wrote, with some content.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void laterClosesTheUpdateDialog() {
		Robolectric.buildActivity(MainAty.class).setup();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.tv_cancel_net).performClick();
		assertFalse(notice.isShowing());
		// Declining opens no further dialog: the latest dialog is still the notice.
		assertSame(notice, ShadowDialog.getLatestDialog());
	}

	@Test
	public void headerLoggedOutShowsZerosAndSendsToLogin() {
		MainAty main = startMain();
		assertEquals("登陆", text(main, R.id.tv_login_five));
		assertEquals("0", text(main, R.id.tv_integral));
		assertEquals("0", text(main, R.id.tv_fav_count));
		// All three entries redirect to LoginAty with the same toast. getNextStartedActivity
		// consumes each intent, so every pass sees only its own.
		for (int id : new int[] { R.id.img_sign_in, R.id.linlay_collect, R.id.linlay_sgin }) {
			main.findViewById(id).performClick();
			assertEquals(LoginAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void headerLoggedInShowsUserAndOpensSignInAndFavourites() {
		// The user is seeded before MainAty starts, so the header is built logged in.
		loginSeedUser();
		MainAty main = startMain();
		assertEquals("test", text(main, R.id.tv_login_five));
		// The favourite count arrives by a later request and is awaited. The points are already
		// shown by the time it appears.
		await(() -> "12".equals(text(main, R.id.tv_fav_count)));
		assertEquals("100", text(main, R.id.tv_integral));
		main.findViewById(R.id.img_sign_in).performClick();
		Intent sign = shadowOf(main).getNextStartedActivity();
		assertEquals(SignInAty.class.getName(), sign.getComponent().getClassName());
		assertEquals(5, sign.getIntExtra("add", 0));
		main.findViewById(R.id.linlay_collect).performClick();
		assertEquals(CollectAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leftIconTogglesMenuAndBackAsksFirst() {
		MainAty main = startMain();
		// getSlidingMenu returns the menu that the left icon toggles.
		SlidingMenu sm = main.getSlidingMenu();
		main.findViewById(R.id.img_left_menu).performClick();
		assertTrue(sm.isMenuShowing());
		main.findViewById(R.id.img_left_menu).performClick();
		assertFalse(sm.isMenuShowing());

		// Back is consumed (true) and shows a confirm dialog instead of finishing. Cancel
		// dismisses it and leaves the activity running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(main.isFinishing());
		ask.findViewById(R.id.tv_cancel).performClick();
		assertFalse(ask.isShowing());
	}
}
