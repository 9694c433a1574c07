/*
 * Holds one recommended app: title, short intro, image address and url, with plain accessors.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【推荐应用】
 */
public class MoreApp {

	private String title;
	private String intro;
	private String img;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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
