/*
 * Holds one home page advert: its title, image address and target url, with plain accessors.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【首页广告】
 */
public class Ad {

	private String title;
	private String img;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
