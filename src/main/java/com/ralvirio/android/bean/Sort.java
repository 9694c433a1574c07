/*
 * Holds one side-menu category as ParserJson.leftMenu builds it from the cid, cname and img keys
 * of each data item, all kept as strings.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【分类】
 */
public class Sort {

	private String cid;
	private String cname;
	private String img;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
