/*
 * Each test opens an entry of FiveFragment and takes the intent it starts. It then builds the
 * target activity from that same intent, so extras such as who, Click_url and adt_url arrive
 * exactly as the app passes them. WebAty picks its title and URL from the who value. MoreAppAty
 * lists three apps from the test server and downloads one into a Cache/Download file. CaptureAty
 * decodes NV21 preview frames fed through the shadow camera. The two download tests both use
 * UpdateManager's saveFileName, and the cancel test routes the download through a local socket so
 * that cancel lands mid-transfer.
 */
package com.ralvirio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.elrezo.android.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvirio.android.activity.CaptureAty;
import com.ralvirio.android.activity.FirstAty;
import com.ralvirio.android.activity.MoreAppAty;
import com.ralvirio.android.activity.UserTaskActivity;
import com.ralvirio.android.activity.WebAty;
import com.ralvirio.android.bean.MoreApp;
import com.ralvirio.android.data.StaticData;
import com.ralvirio.android.fragment.FiveFragment;
import com.ralvirio.android.util.Util;
import com.ralvirio.android.wxapi.WXEntryActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The menu tab (FiveFragment) and what it opens: web pages, recommended apps, QR scan, WeChat entry. */
public class MenuTabTest extends AppTest {

	/** The menu tab, hosted as MainAty hosts it: a support-v4 fragment in a FragmentActivity. */
	private static FragmentActivity menu() {
		// setup() brings the host to the resumed state first, so the fragment joins a running
		// activity. executePendingTransactions creates its views before any caller taps them.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FiveFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/**
	 * Returns and consumes the intent the click started, or null if the click started none.
	 */
	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString();
	}

	private static ShadowWebView web(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web_content));
	}

	@Test
	public void menuWebPagesLoadTheirLinksAndTitles() {
		// Both links are cleared so the wait below can only pass once the splash has fetched them
		// again, not because of values left by an earlier test in the static StaticData.
		StaticData.ABOUT_US = "";
		StaticData.HELP_URL = "";
		Robolectric.buildActivity(FirstAty.class).setup(); // the splash reads the links from sys/seting
		await(() -> !"".equals(StaticData.ABOUT_US) && !"".equals(StaticData.HELP_URL));
		FragmentActivity menu = menu();
		// The four entries map in order to who 1 to 4, each with a fixed title and URL. The fourth
		// URL is the about-us link just fetched.
		int[] ids = { R.id.rellay_cart, R.id.rellay_logistic_info, R.id.rellay_taobaoOrder, R.id.tv_about_us };
		String[] titles = { "购物车", "物流信息", "订单", "关于我们" };
		String[] urls = { "http://d.m.taobao.com/my_bag.htm", "http://tm.m.taobao.com/order_list.htm?statusId=5",
				"http://h5.m.taobao.com/awp/mtb/mtb.htm", StaticData.ABOUT_US };
		for (int k = 0; k < ids.length; k++) {
			Intent i = tap(menu, ids[k]);
			assertEquals(WebAty.class.getName(), i.getComponent().getClassName());
			// k + 1 is the expected who value: the first row, k = 0, sends who 1.
			assertEquals(k + 1, i.getIntExtra("who", 0));
			WebAty w = start(WebAty.class, i);
			assertEquals(titles[k], title(w));
			assertEquals(urls[k], web(w).getLastLoadedUrl().trim()); // who 3's url starts with a tab, which a WebView drops
		}
		// The fetched about-us link points at pages on the test server's host.
		assertTrue(StaticData.ABOUT_US.startsWith("http://www.app-server.example/page/"));
		// who 6 uses HELP_URL with a fixed title. who 7 takes both title and URL from the
		// adt_title and adt_url extras.
		WebAty help = start(WebAty.class, new Intent().putExtra("who", 6));
		assertEquals("帮助中心", title(help));
		assertEquals(StaticData.HELP_URL, web(help).getLastLoadedUrl());
		String page = "http://www.app-server.example/page/ad1.html";
		WebAty ad = start(WebAty.class, new Intent().putExtra("who", 7).putExtra("adt_title", "广告").putExtra("adt_url", page));
		assertEquals("广告", title(ad));
		assertEquals(page, web(ad).getLastLoadedUrl());
		// UserTaskActivity takes its page and title directly from the taskUrl and title extras.
		UserTaskActivity task = start(UserTaskActivity.class,
				new Intent().putExtra("taskUrl", page).putExtra("title", "验证手机号"));
		assertEquals("验证手机号", title(task));
		assertEquals(page, web(task).getLastLoadedUrl());
	}

	@Test
	public void webPageBranchesAboutUsWithoutLinkAndBackForwardRefresh() {
		StaticData.ABOUT_US = "";
		// With ABOUT_US empty, WebAty shows an error toast and loads nothing.
		WebAty about = start(WebAty.class, tap(menu(), R.id.tv_about_us));
		assertEquals("链接获取出错！", ShadowToast.getTextOfLatestToast());
		assertNull(web(about).getLastLoadedUrl());

		String a = "http://www.app-server.example/page/a.html", b = "http://www.app-server.example/page/b.html";
		WebAty w = start(WebAty.class, new Intent().putExtra("who", 5).putExtra("Click_url", a).putExtra("alert", "扫描结果"));
		WebView v = (WebView) w.findViewById(R.id.web_content);
		ShadowWebView sw = shadowOf(v);
		w.findViewById(R.id.img_pre).performClick(); // one page only: nothing to go back to
		assertEquals(0, sw.getGoBackInvocations());
		sw.performSuccessfulPageLoadClientCallbacks(); // the WebView now reports its page loads to the client
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(v, b)); // a tapped link loads in place
		// The shadow's history is filled by hand, a then b, so goBack and goForward have entries
		// to move between.
		sw.pushEntryToHistory(a);
		sw.pushEntryToHistory(b);
		// After the wait, the loads reported to the client have run and the progress panel is
		// hidden.
		settle(50);
		assertEquals(b, sw.getLastLoadedUrl());
		assertEquals(View.GONE, w.findViewById(R.id.linlay_pgBar).getVisibility());
		w.findViewById(R.id.img_pre).performClick();
		assertEquals(1, sw.getGoBackInvocations());
		// After going back, getUrl reports the earlier entry, a.
		assertEquals(a, v.getUrl());
		sw.getWebViewClient().onPageStarted(v, a, null); // as the WebView reports the page it went back to
		// Refresh loads a, the page just reported as started, not b.
		w.findViewById(R.id.img_fresh).performClick();
		assertEquals(a, sw.getLastLoadedUrl());
		w.findViewById(R.id.img_next).performClick();
		assertEquals(1, sw.getGoForwardInvocations());
		assertEquals(b, v.getUrl());
		// The top back icon finishes the activity.
		w.findViewById(R.id.img_top_back).performClick();
		assertTrue(w.isFinishing());
	}

	/**
	 * Waits for the three rows and checks that the loading panel is gone. It checks that the
	 * chosen row has a name, an intro and a picture, then taps its download button and returns the
	 * progress dialog it opens.
	 */
	private static Dialog awaitAppsAndTapDownload(MoreAppAty aty, int row) {
		ListView list = (ListView) aty.findViewById(R.id.ptrlv_more_app);
		// getChildCount counts rows laid out in the list, so 3 means the items are drawn, not only
		// loaded.
		await(() -> list.getChildCount() == 3);
		View item = list.getChildAt(row);
		assertEquals(View.GONE, aty.findViewById(R.id.linlay_loading).getVisibility());
		assertFalse(((TextView) item.findViewById(R.id.tv_app_name)).getText().toString().isEmpty());
		assertFalse(((TextView) item.findViewById(R.id.tv_intro)).getText().toString().isEmpty());
		// The picture comes in asynchronously through the image loader, so it is awaited on its
		// own.
		await(() -> ((ImageView) item.findViewById(R.id.img_more_app)).getDrawable() != null);
		item.findViewById(R.id.tv_app_down).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("正在下载推荐应用...", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
		return d;
	}

	@Test
	public void recommendedAppDownloadsWithProgressThenAsksToInstall() throws Exception {
		Util.getInstance().initImageLoader(context()); // as MainAty does before any of its screens
		MoreAppAty aty = start(MoreAppAty.class, tap(menu(), R.id.tv_more_app));
		Dialog d = awaitAppsAndTapDownload(aty, 1);
		// mlist is read by reflection to get the URL of the tapped row, index 1, so the saved file
		// can be compared with what the server serves.
		List<MoreApp> apps = ReflectionHelpers.getField(((ListView) aty.findViewById(R.id.ptrlv_more_app)).getAdapter(), "mlist");
		await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		Intent install = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK is written into a Cache/Download folder.
		assertTrue(apk.getParent().endsWith("/Cache/Download"));
		byte[] served;
		// Fetching the same URL again gives the expected bytes, and the downloaded file must match
		// them exactly.
		try (InputStream in = new URL(apps.get(1).getUrl()).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// Full progress shows both on the bar and as the text 100%, and then the dialog closes by
		// itself.
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.progress)).getProgress());
		assertEquals("100%", ((TextView) d.findViewById(R.id.tv_progress)).getText().toString());
		await(() -> !d.isShowing());
	}

	@Test
	public void cancellingTheDownloadStopsItBeforeInstall() throws Exception {
		Util.getInstance().initImageLoader(context());
		MoreAppAty aty = start(MoreAppAty.class, new Intent());
		// saveFileName is a static field of UpdateManager naming the download target. It is
		// deleted first, so any bytes found later come from this run.
		File apk = new File((String) ReflectionHelpers.getStaticField(Class.forName(
				"com.ralvirio.android.util.UpdateManager"), "saveFileName"));
		apk.delete();
		ListView list = (ListView) aty.findViewById(R.id.ptrlv_more_app);
		await(() -> list.getChildCount() == 3);
		for (int k = 0; k < 3; k++) { // the pictures are in before the gate takes the proxy's place
			ImageView img = (ImageView) list.getChildAt(k).findViewById(R.id.img_more_app);
			await(() -> img.getDrawable() != null // the picture itself, not the loading placeholder
					&& shadowOf(img.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_menu_gallery);
		}
		try (ServerSocket gate = new ServerSocket(0)) { // holds the download's connection until cancel is pressed
			// With the proxy port aimed at the gate, the download's connection lands on this
			// socket instead of the server, so the test decides when data flows.
			System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
			Dialog d = awaitAppsAndTapDownload(aty, 0);
			// accept gives up after 20 seconds instead of hanging if no connection arrives.
			gate.setSoTimeout(20000);
			Socket app = gate.accept();
			// Cancel is pressed while the request is held at the gate, before any byte has reached
			// the app.
			d.findViewById(R.id.tv_cancel_down).performClick();
			assertFalse(d.isShowing());
			// Only now is the held connection joined to the real server, one copying thread in
			// each direction, so data reaches the app after the cancel.
			Socket srv = new Socket("127.0.0.1", server.port());
			pipe(app.getInputStream(), srv.getOutputStream());
			pipe(srv.getInputStream(), app.getOutputStream());
			// Waiting for the first bytes, then pausing, gives the download loop time to write
			// more if it were going to.
			await(() -> apk.length() > 0);
			settle(300);
		}
		// A cancelled download starts no install activity.
		assertNull(shadowOf(aty).getNextStartedActivity());
		assertTrue(apk.length() <= 1024); // one chunk, then it stopped
	}

	/**
	 * Copies one stream into the other on a daemon thread, so a socket that never closes cannot
	 * keep the JVM alive. Any error, such as a closed socket, just ends the copy.
	 */
	private static void pipe(InputStream in, OutputStream out) {
		Thread t = new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (Exception ignored) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void qrScanDecodesACameraFrameAndOpensItsLink() throws Exception {
		CaptureAty aty = start(CaptureAty.class, tap(menu(), R.id.rellay_qc_scan));
		SurfaceView sv = (SurfaceView) aty.findViewById(R.id.sv_capture);
		// Robolectric never creates the surface itself, so every registered callback is told it
		// was created. The preview check below shows CaptureAty starts the camera at this point.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		// camera is a private field of CaptureAty, read by reflection.
		Camera camera = ReflectionHelpers.getField(aty, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame size follows the preview size set on the camera. For example, 640×480 gives
		// 640·480·3/2 = 460800 bytes.
		int w = size.width, h = size.height;
		byte[] frame = new byte[w * h * 3 / 2]; // NV21: luminance plane, then chroma
		Arrays.fill(frame, (byte) 0xFF);
		shadowOf(camera).invokePreviewCallback(frame); // a blank frame: keeps scanning
		assertNull(shadowOf(aty).getNextStartedActivity());
		assertFalse(aty.isFinishing());

		String link = "http://www.app-server.example/page/scan.html";
		// The code is drawn as a square 20 pixels smaller than the shorter side, 10 rows down and
		// centred across. With 640×480 the side is 460 and the x offset is (640 − 460) / 2 = 90.
		int side = Math.min(w, h) - 20;
		BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// Only the luminance plane is written, row by row at y·w + x: dark modules get 0
				// and light ones 0xFF.
				frame[(y + 10) * w + x + (w - side) / 2] = m.get(x, y) ? 0 : (byte) 0xFF;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A decoded frame starts WebAty with who 5 and the decoded text as Click_url, and the
		// capture screen finishes.
		Intent i = shadowOf(aty).getNextStartedActivity();
		assertEquals(WebAty.class.getName(), i.getComponent().getClassName());
		assertEquals(5, i.getIntExtra("who", 0));
		assertEquals(link, i.getStringExtra("Click_url"));
		assertTrue(aty.isFinishing());
		WebAty web = start(WebAty.class, i);
		assertEquals("扫描结果", title(web));
		assertEquals(link, web(web).getLastLoadedUrl());
	}

	@Test
	public void wechatEntryStartsAndPairsItsPageStatistics() {
		// EVENTS is shared static state, cleared so that only this activity's events are seen.
		FrontiaStatistics.EVENTS.clear();
		ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class).setup();
		// setup() records one start event for the page. The full teardown adds the matching end,
		// leaving exactly one of each.
		assertEquals(Arrays.asList("start:微信登陆"), FrontiaStatistics.EVENTS);
		c.pause().stop().destroy();
		assertEquals(Arrays.asList("start:微信登陆", "end:微信登陆"), FrontiaStatistics.EVENTS);
	}
}
