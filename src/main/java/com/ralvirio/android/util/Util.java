/*
 * Mix of static and instance helpers reached through one lazily created instance; getInstance is
 * synchronized so concurrent first calls can't create two. The instance also carries currMainAty,
 * a public reference shared through the singleton, so whatever MainAty it holds stays reachable
 * until replaced or cleared. The helpers cover version, network and storage lookups, hashing, a
 * blocking image download, screen brightness, and one-time setup of the image loader and web
 * views.
 */
package com.ralvirio.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvirio.android.activity.MainAty;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 工具类（单例）
 */
public class Util {

	private static Util mUtil = null;
	public MainAty currMainAty = null; // 当前主界面，供侧滑菜单切换页面

	private Util() {
	}

	public synchronized static Util getInstance() {
		if (mUtil == null) {
			mUtil = new Util();
		}
		return mUtil;
	}

	public static boolean isEmpty(String s) {
		// Whitespace counts as content: " " is not empty.
		return s == null || s.length() == 0;
	}

	// 当前版本号(versionCode)
	public int currentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package can't be found, never an exception.
			return 0;
		}
	}

	// 小写十六进制的MD5(UTF-8)
	public String customMD5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking puts each byte in 0 to 255 so it prints as two hex digits; the 16 digest
				// bytes give 32 characters.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Missing MD5 or UTF-8 support becomes an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	// 下载图片，失败返回null
	public Bitmap getBitmap(String url, Context context) {
		try {
			// Blocks until done, so it belongs off the main thread; any exception, including the
			// one getInputStream throws for an error status, gives null, as does data that
			// BitmapFactory can't decode.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public void initImageLoader(Context context) {
		// Initialises only the first time, so later calls keep the existing configuration; the
		// application context avoids holding on to an activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage on; a wide viewport with overview mode fits the page to the
		// screen width.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
	}

	// 网络是否连接
	public boolean netWorkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, reported as false.
		return info != null && info.isConnected();
	}

	// 列表图片选项：加载中、空地址（无图模式）和失败时显示默认图
	public DisplayImageOptions setImageOptions() {
		// Builds a new options object on each call, with one system drawable for loading, empty
		// URI and failure.
		int pic = android.R.drawable.ic_menu_gallery;
		return new DisplayImageOptions.Builder().showImageOnLoading(pic)
				.showImageForEmptyUri(pic).showImageOnFail(pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	// 夜间模式降低窗口亮度，否则跟随系统
	public void setScreenBrightness(Window window, boolean night) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// 0.1f is a tenth of full brightness on the 0 to 1 scale; BRIGHTNESS_OVERRIDE_NONE removes
		// the override so the system value applies.
		lp.screenBrightness = night ? 0.1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		window.setAttributes(lp);
	}
}
