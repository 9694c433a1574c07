/*
 * Holds the appkey of one quick login application.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【快捷登录的应用信息】
 */
public class FastLogin {

	private String appkey;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

}
