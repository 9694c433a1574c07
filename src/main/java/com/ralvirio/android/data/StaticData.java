/*
 * Process-wide mutable values: each field is public static, so a write from any screen is seen by
 * all others until the process ends, and tests that change one, as AccountTest does with NO_PIC,
 * must set it back.
 */
package com.ralvirio.android.data;

import android.graphics.Bitmap;

/**
 * 全局静态数据：启动页(sys/seting)和主界面设置，各界面读取。
 */
public class StaticData {

	public static String LOGO_URL = null; // 首页标题logo
	public static String ABOUT_US = ""; // 关于我们链接，空时WebAty提示出错
	public static String LOAD_TXT = ""; // 加载时的提示文字
	public static String HELP_URL = ""; // 帮助中心链接
	// 明日预告的开放小时。FourFragment在启动页设置它之前就可能用Integer.valueOf读取，
	// 所以默认"0"（可解析，且表示全天开放），避免NumberFormatException。
	public static String UPDATE_TIME = "0";
	public static String NID = ""; // 当前底部导航的nid
	public static String TYPE = null; // 当前底部导航的类型 goods|brands|tomorrow|user
	public static int INDEX = 0; // 当前底部导航的位置
	public static boolean NO_PIC = false; // 无图模式（"noPic"）：true时不显示图片
	public static Bitmap DEAFULT_PIC = null; // 启动页下载的默认图片
	// 首页广告图集(MyGallery)加载时的默认图片
	public static int[] IMG_RESOURCES = { android.R.drawable.ic_menu_gallery };
}
