/*
 * One task row as ParserJson.userTaskData fills it: integral arrives as text, while status is read
 * with getInt, so a non-numeric status stops parsing of the whole list at that row.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【用户任务】 status：0未完成，1已完成
 */
public class UserTask {

	private String title;
	private String img;
	private String integral;
	private String url;
	private int status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
