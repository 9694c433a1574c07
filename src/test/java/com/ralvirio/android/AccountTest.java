/*
 * Robolectric tests that drive the account screens through their views and check what the app
 * shows, stores and sends. Results are read from three places: the "AppData" preferences, toasts
 * and started intents captured by Robolectric's shadows, and the request lists kept by the server
 * the base class provides. Network replies come back on other threads, so checks that depend on
 * them go through await, while checks made before any request is sent read the toast at once. Each
 * helper starts a fresh activity, so one test can run several flows in turn against the same
 * server data.
 */
package com.ralvirio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elrezo.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralvirio.android.activity.AfterLoginAty;
import com.ralvirio.android.activity.CollectAty;
import com.ralvirio.android.activity.FeedBackAty;
import com.ralvirio.android.activity.ForgotPwdAty;
import com.ralvirio.android.activity.GoodsDetailAty;
import com.ralvirio.android.activity.LoginAty;
import com.ralvirio.android.activity.MainAty;
import com.ralvirio.android.activity.MoreAppAty;
import com.ralvirio.android.activity.ScoreActivity;
import com.ralvirio.android.activity.SettingAty;
import com.ralvirio.android.activity.SignInAty;
import com.ralvirio.android.activity.UserTaskActivity;
import com.ralvirio.android.activity.WebTaobaoAty;
import com.ralvirio.android.custom.SlidButton;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.fragment.FiveFragment;
import stubserver.AppServer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Mode 0 is MODE_PRIVATE; the asserts read login state, user fields and settings from this
	 * file.
	 */
	private static SharedPreferences data() {
		return context().getSharedPreferences("AppData", 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the whole text at once rather than typing it key by key.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static <T extends Activity> T start(Class<T> c) {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and visible when it returns.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static String next(Activity a) {
		// Takes the intent off the shadow's queue, so a second call returns the next started
		// activity or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static String toast() {
		// The last toast stays readable until ShadowToast.reset, so an equal text from an earlier
		// step can pass a check.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void awaitToast(String s) {
		await(() -> s.equals(toast()));
	}

	/**
	 * Returns right after the click; callers wait for whatever outcome they expect.
	 */
	private static LoginAty login(String name, String pwd) {
		LoginAty a = start(LoginAty.class);
		type(a, R.id.edit_login_name, name);
		type(a, R.id.edit_login_pwd, pwd);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void loginStoresUserAndClosesAndOpensItsOtherWays() {
		// The seed user logs in as uid 1 with name "test", and the screen closes once the reply is
		// stored.
		LoginAty a = login("test@shop.example", "123456");
		await(a::isFinishing);
		assertTrue(data().getBoolean("isLogin", false));
		assertEquals(1, data().getInt("uid", 0));
		assertEquals("test", data().getString("userName", ""));

		// A second screen checks the other ways out: password reset and web login each start their
		// own activity.
		LoginAty b = start(LoginAty.class);
		b.findViewById(R.id.btn_forget_pwd).performClick();
		assertEquals(ForgotPwdAty.class.getName(), next(b));
		b.findViewById(R.id.btn_login_taobao).performClick();
		assertEquals(WebTaobaoAty.class.getName(), next(b));
	}

	@Test
	public void loginErrors() {
		LoginAty a = login("test", "");
		assertEquals("用户名和密码不能为空！", toast());
		// Validation fails before any request, so the toast is set at once, and after the wait
		// nothing has replaced it.
		settle(300);
		assertEquals("用户名和密码不能为空！", toast());
		a = login("test", "654321");
		awaitToast("密码错误！");
		// A rejected password keeps the screen open and stores no login.
		assertFalse(a.isFinishing());
		assertFalse(data().getBoolean("isLogin", false));
	}

	private static LoginAty register(String email, String name, String pwd, String again) {
		LoginAty a = start(LoginAty.class);
		a.findViewById(R.id.btn_to_register).performClick();
		// Commits the fragment transaction now so the registration fields can be found by id.
		a.getSupportFragmentManager().executePendingTransactions(); // RegisterFragment in fralay_login
		assertEquals(View.GONE, a.findViewById(R.id.linlay_login).getVisibility());
		type(a, R.id.edit_email, email);
		type(a, R.id.edit_nickname, name);
		type(a, R.id.edit_pwd, pwd);
		type(a, R.id.edit_pwd_agin, again);
		a.findViewById(R.id.btn_register).performClick();
		return a;
	}

	@Test
	public void registeredAccountCanLogIn() {
		LoginAty a = register("new@mail.com", "新用户", "abcdef", "abcdef");
		awaitToast("注册成功！请使用用户名或邮箱登陆");
		await(a::isFinishing);
		// The new account is uid 2, after the seed user, and can log in by nickname; its email
		// comes back from the server.
		LoginAty b = login("新用户", "abcdef");
		await(b::isFinishing);
		assertEquals("new@mail.com", data().getString("email", ""));
		assertEquals(2, data().getInt("uid", 0));
	}

	@Test
	public void registerSendsTheTypedValuesWhole() {
		// AsyncHttpClient.encode keeps & and + as they are, so a nickname like this would be split
		// at & unless the app escapes it before building the URL; logging in returns it unchanged.
		LoginAty a = register("amp@mail.com", "a&b+c d", "abcdef", "abcdef");
		awaitToast("注册成功！请使用用户名或邮箱登陆");
		await(a::isFinishing);
		LoginAty b = login("amp@mail.com", "abcdef");
		await(b::isFinishing);
		assertEquals("a&b+c d", data().getString("userName", ""));
		// Clears the earlier success toast so the next awaitToast needs a new one.
		ShadowToast.reset();
		register("pwd@mail.com", "pwd", "abc&d+e", "abc&d+e"); // not cut to "abc" (too short)
		awaitToast("注册成功！请使用用户名或邮箱登陆");
		LoginAty c = login("pwd", "abc&d+e");
		await(c::isFinishing);
	}

	@Test
	public void registerChecksEachField() {
		// Each call breaks one rule and passes the checks before it, e.g. the second has a
		// nickname so it reaches the email check.
		register("new@mail.com", "", "abcdef", "abcdef");
		assertEquals("每一项不能为空！", toast());
		register("new-mail.com", "n", "abcdef", "abcdef");
		assertEquals("邮箱格式不正确！请重新输入", toast());
		register("new@mail.com", "n", "abc", "abc");
		assertEquals("请输入不少于6位的密码！", toast());
		LoginAty a = register("new@mail.com", "n", "abcdef", "abcdeg");
		assertEquals("两次密码不一致！请重新输入", toast());
		settle(300);
		// Still open after the wait: a password mismatch does not close the screen.
		assertFalse(a.isFinishing());
	}

	private static ForgotPwdAty forgot(String email) {
		ForgotPwdAty a = start(ForgotPwdAty.class);
		// The email goes into the field with id edit_phone.
		type(a, R.id.edit_phone, email);
		a.findViewById(R.id.btn_submit).performClick();
		return a;
	}

	@Test
	public void forgotPasswordSendsTheResetMail() {
		// the seed test@shop.example fails the app's email check (top level 2-4 letters)
		register("me@mail.com", "me", "abcdef", "abcdef");
		awaitToast("注册成功！请使用用户名或邮箱登陆");
		ForgotPwdAty a = forgot("me@mail.com");
		awaitToast("重置密码的邮件已发送到me@mail.com");
		assertTrue(a.isFinishing());
		// resets keeps each reset request's parameters; the first holds the typed address.
		assertEquals("me@mail.com", server.resets.get(0).get("email"));
	}

	@Test
	public void forgotPasswordErrors() {
		forgot("");
		assertEquals("邮箱不能为空！", toast());
		forgot("test.mail.com");
		assertEquals("邮箱格式不正确！", toast());
		ForgotPwdAty a = forgot("who@mail.com");
		awaitToast("该邮箱尚未注册！");
		assertFalse(a.isFinishing());
		// No reset was recorded for any of the three attempts.
		assertTrue(server.resets.isEmpty());
	}

	/** Waits for the authorize page, then starts the page Taobao returns to. */
	private static WebTaobaoAty taobao(String fragment) {
		WebTaobaoAty a = start(WebTaobaoAty.class);
		WebView web = (WebView) a.findViewById(R.id.web_content);
		// Waits for the first loaded URL, then checks that it carries the expected client_id.
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("client_id=21000001"));
		// Feeds the return address with the given fragment to the page client, as the redirect
		// after consent would.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://oauth.m.taobao.com/return#" + fragment, null);
		return a;
	}

	@Test
	public void taobaoLoginUsesTheAppkeyAndLogsInWithTheToken() {
		// Token, user id and nick travel in the fragment; the login is stored as uid 2 with the
		// login_tb flag and the nick as userName.
		WebTaobaoAty a = taobao("access_token=tok1&taobao_user_id=777&taobao_user_nick=tbnick");
		await(a::isFinishing);
		assertEquals("登陆成功！", toast());
		assertTrue(data().getBoolean("isLogin", false));
		assertTrue(data().getBoolean("login_tb", false));
		assertEquals("tbnick", data().getString("userName", ""));
		assertEquals(2, data().getInt("uid", 0));
	}

	@Test
	public void taobaoLoginRefusedLogsNobodyIn() {
		// An empty access_token counts as a refusal.
		WebTaobaoAty a = taobao("access_token=&taobao_user_id=777&taobao_user_nick=tbnick");
		await(a::isFinishing);
		assertEquals("授权失败！", toast());
		assertFalse(data().getBoolean("isLogin", false));
	}

	@Test
	public void profileShowsUserAndItsVerificationTasks() {
		loginSeedUser();
		AfterLoginAty a = start(AfterLoginAty.class);
		assertEquals("test", text(a, R.id.tv_user_name));
		// Verification state comes from the server, so the email button's text is awaited; by then
		// the phone button shows its unverified text.
		await(() -> "已验证".equals(text(a, R.id.btn_checkemail)));
		assertEquals("认证手机", text(a, R.id.btn_checkphone));
		// Opening a task passes its title and page address as extras.
		a.findViewById(R.id.btn_checkphone).performClick();
		Intent task = shadowOf(a).getNextStartedActivity();
		assertEquals(UserTaskActivity.class.getName(), task.getComponent().getClassName());
		assertEquals("验证手机号", task.getStringExtra("title"));
		assertTrue(task.getStringExtra("taskUrl").endsWith("task_phone.html"));
	}

	/** Opens SignInAty with the extras MainAty sends from user/sign type=1. */
	private static SignInAty signIn(int add, int next, int times, boolean isSign) {
		// Same extra names and types as the intent MainAty starts in the streak test below.
		Intent i = new Intent(context(), SignInAty.class).putExtra("add", add).putExtra("next", next)
				.putExtra("times", times).putExtra("isSign", isSign);
		return Robolectric.buildActivity(SignInAty.class, i).setup().get();
	}

	/** Gives the seed user on the server a streak of the given days, the last one yesterday. */
	@SuppressWarnings("unchecked")
	private void streak(int days) throws Exception {
		// Reflection reaches the server's private data map; index 0 of "user" is the seed user.
		Field f = AppServer.class.getDeclaredField("data");
		f.setAccessible(true);
		Map<String, String> u = ((Map<String, List<Map<String, String>>>) f.get(server)).get("user").get(0);
		u.put("times", String.valueOf(days));
		// With the last day set to yesterday, today is day days + 1, e.g. day 4 for a streak of 3.
		u.put("last", LocalDate.now().minusDays(1).toString());
	}

	@Test
	public void signInOnAStreakMarksTodayCreditsItsCellAndStaysSigned() throws Exception {
		loginSeedUser();
		streak(3);
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		Intent[] sign = new Intent[1];
		// Repeats the click until the started intent carries times above 0, since the sign data
		// comes from the server.
		await(() -> {
			main.findViewById(R.id.img_sign_in).performClick();
			sign[0] = shadowOf(main).getNextStartedActivity();
			return sign[0].getIntExtra("times", 0) > 0;
		});
		ActivityController<SignInAty> c = Robolectric.buildActivity(SignInAty.class, sign[0]).setup();
		SignInAty a = c.get();
		assertNotNull(a.findViewById(R.id.te_si).getAnimation()); // day 4 is today
		assertNull(a.findViewById(R.id.te_shan).getAnimation());
		assertEquals("+8", text(a, R.id.te_si));
		assertEquals("今日签到+8", text(a, R.id.btn_sign));
		a.findViewById(R.id.btn_sign).performClick();
		awaitToast("签到成功！积分+8");
		// Drives the same activity through pause, stop, restart, start and resume so its resume
		// path redraws from the new state.
		c.pause().stop().restart().start().resume(); // 积分商城 and back
		assertEquals("明日签到+9", text(a, R.id.btn_sign));
		// Logging in again fetches the stored integral: 108 after the +8 means the seed user
		// started at 100.
		LoginAty b = login("test", "123456");
		await(b::isFinishing);
		assertEquals(108, data().getInt("integral", 0));
	}

	@Test
	public void signInRowFollowsTimesAndTheListsOpenTheirPages() {
		loginSeedUser();
		// add 12, next 12, times 13, isSign true: the asserts fix how a 13-day streak already
		// signed today fills the row and the button.
		SignInAty a = signIn(12, 12, 13, true);
		assertEquals("8天", text(a, R.id.te_yixia));
		assertEquals(R.drawable.text1, shadowOf(a.findViewById(R.id.te_wu).getBackground()).getCreatedFromResId());
		assertEquals("+12", text(a, R.id.te_qi));
		assertEquals("明日签到+12", text(a, R.id.btn_sign));

		ListView tasks = (ListView) a.findViewById(R.id.mlv_task);
		ListView apps = (ListView) a.findViewById(R.id.mlv_more_app);
		// Both lists fill from server replies, so the counts are read only after both adapters
		// exist.
		await(() -> tasks.getAdapter() != null && apps.getAdapter() != null);
		assertEquals(3, tasks.getAdapter().getCount());
		assertEquals(3, apps.getAdapter().getCount());
		// performItemClick with a null view still reaches the list's item listener with this
		// position.
		tasks.performItemClick(null, 0, 0); // 验证电子邮件 is done: nothing opens
		assertNull(next(a));
		tasks.performItemClick(null, 1, 1);
		Intent task = shadowOf(a).getNextStartedActivity();
		assertEquals(UserTaskActivity.class.getName(), task.getComponent().getClassName());
		assertEquals("验证手机号", task.getStringExtra("title"));
		a.findViewById(R.id.tv_bottm).performClick();
		assertEquals(MoreAppAty.class.getName(), next(a));
		a.findViewById(R.id.te_jfsd).performClick();
		assertEquals(ScoreActivity.class.getName(), next(a));
	}

	private static android.widget.ListAdapter grid(CollectAty a, int id) {
		// Null while the tab's view is not in the layout yet, which the awaits below use as their
		// signal.
		PullToRefreshGridView g = (PullToRefreshGridView) a.findViewById(id);
		return g == null ? null : g.getRefreshableView().getAdapter();
	}

	@Test
	public void favouritesShowThreeTabsPagedAndOpenTheDetail() throws Exception {
		loginSeedUser();
		CollectAty a = start(CollectAty.class);
		PullToRefreshGridView all = (PullToRefreshGridView) a.findViewById(R.id.collect_tow_refresh_grid);
		GridView g = all.getRefreshableView();
		// First page: 10 favourites, with the empty picture not shown.
		await(() -> g.getAdapter() != null && g.getChildCount() > 0);
		assertEquals(10, g.getAdapter().getCount());
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.im_empty2).getVisibility());
		// the library's scroll path: last item shown, scrolling stops; page 2 fails once, then comes
		network(false);
		all.onScroll(g, 0, 10, 10);
		all.onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle(500);
		network(true);
		all.onScroll(g, 0, 10, 10);
		all.onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 adds 2 items, for 12 in all; item 11 is the last of them.
		await(() -> g.getAdapter().getCount() == 12);
		g.performItemClick(null, 11, 11);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailAty.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("Click_url").endsWith(".html"));

		a.findViewById(R.id.tv_collect_three).performClick();
		await(() -> grid(a, R.id.collect_three_refresh_grid) != null);
		assertEquals(5, grid(a, R.id.collect_three_refresh_grid).getCount());
		a.findViewById(R.id.tv_collect_remind).performClick();
		// The remind tab adds a third fragment; its grid is looked up inside that fragment's view
		// because it shares its id with the all tab.
		await(() -> a.getSupportFragmentManager().getFragments().size() == 3);
		View remind = a.getSupportFragmentManager().getFragments().get(2).getView();
		GridView rg = ((PullToRefreshGridView) remind.findViewById(R.id.collect_tow_refresh_grid)).getRefreshableView();
		await(() -> rg.getAdapter() != null);
		assertEquals(7, rg.getAdapter().getCount());
	}

	@Test
	public void favouritesWithoutUserOrItemsShowNoGoods() {
		// Logged in as uid 2 before that user exists; registering then creates uid 2 with no
		// favourites.
		data().edit().putInt("uid", 2).putBoolean("isLogin", true).commit();
		register("new@mail.com", "new", "abcdef", "abcdef"); // uid 2, no favourites
		awaitToast("注册成功！请使用用户名或邮箱登陆");
		CollectAty a = start(CollectAty.class);
		// Once loading ends, the empty picture shows and no grid is made.
		await(() -> a.findViewById(R.id.linlay_load).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.im_empty2).getVisibility());
		assertNull(grid(a, R.id.collect_tow_refresh_grid));

		// With no stored login the loading view is hidden at once, and no grid appears even after
		// a wait.
		data().edit().clear().commit();
		CollectAty b = start(CollectAty.class);
		assertEquals(View.GONE, b.findViewById(R.id.linlay_load).getVisibility());
		settle(300);
		assertNull(grid(b, R.id.collect_tow_refresh_grid));
	}

	@Test
	public void settingsOpenFromMenuShowStoredStateAndSwitch() {
		FragmentActivity host = start(FragmentActivity.class);
		// FiveFragment runs in a bare FragmentActivity so only its own menu rows are exercised.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FiveFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.tv_settings_five).performClick();
		assertEquals(SettingAty.class.getName(), next(host));
		host.findViewById(R.id.tv_feedback_five).performClick();
		assertEquals(FeedBackAty.class.getName(), next(host));

		// Stored before the screen starts, so the switches show saved state: night on, and no-pic
		// off and notifications on by default.
		data().edit().putBoolean("isNight", true).commit();
		SettingAty a = start(SettingAty.class);
		SlidButton night = (SlidButton) a.findViewById(R.id.slid_night), noPic = (SlidButton) a.findViewById(R.id.slid_noPic),
				notifi = (SlidButton) a.findViewById(R.id.slid_notifi);
		assertTrue(night.isChecked());
		assertFalse(noPic.isChecked());
		assertTrue(notifi.isChecked());
		// performClick flips each switch and notifies its listener, which writes the new value
		// that the asserts read back.
		night.performClick();
		noPic.performClick();
		notifi.performClick();
		assertFalse(data().getBoolean("isNight", true));
		assertTrue(data().getBoolean("noPic", false));
		assertTrue(StaticData.NO_PIC);
		assertFalse(data().getBoolean("isNotifi", true));
		assertTrue(JPushInterface.isPushStopped(a));
		// NO_PIC is static, so it is set back to keep later tests out of no-pic mode.
		StaticData.NO_PIC = false;
		a.findViewById(R.id.tv_top_back).performClick();
		assertTrue(a.isFinishing());
	}

	private static FeedBackAty feedback(String msg) {
		shadowOf(context()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		FeedBackAty a = start(FeedBackAty.class);
		type(a, R.id.edit_feedBack, msg);
		a.findViewById(R.id.btn_send).performClick();
		return a;
	}

	@Test
	public void feedbackIsSentAndClosesTheScreen() {
		loginSeedUser();
		FeedBackAty a = feedback("很好用 谢谢 & 5+5=10");
		await(a::isFinishing);
		assertEquals("提交成功！", toast());
		// Text with spaces, &, + and = arrives unchanged under the server's "conten" key, along
		// with the user's uid as text.
		assertEquals("很好用 谢谢 & 5+5=10", server.feedback.get(0).get("conten"));
		assertEquals("1", server.feedback.get(0).get("uid"));
	}

	@Test
	public void feedbackNeedsTextAndALogin() {
		FeedBackAty a = feedback("很好用");
		// Without a login the text is refused; after login, spaces alone count as empty.
		assertEquals("您还未登录！", toast());
		loginSeedUser();
		a = feedback("  ");
		assertEquals("提交信息不能为空！", toast());
		settle(300);
		assertFalse(a.isFinishing());
		// Neither refused attempt reached the server's feedback list.
		assertTrue(server.feedback.isEmpty());
	}
}
