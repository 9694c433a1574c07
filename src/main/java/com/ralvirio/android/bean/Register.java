/*
 * Holds the user profile returned by the server. LoginAty copies every field into the AppData
 * preferences after a successful login, uid and integral as ints and the rest as strings.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【用户信息】 注册、登录、快捷登录返回
 */
public class Register {

	private int uid;
	private String user_name;
	private String email;
	private int integral;
	private String avatar;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
