/*
 * Holds one goods list item together with the paging of the reply it came from. id, prices and num
 * are text, while status, page and pagenum are ints. SearchAty compares page and pagenum on the
 * first item: page 2 with pagenum 2 ends paging. The class has only plain getters and setters.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【商品列表】 page为当前页，pagenum为总页数，num为总条数
 */
public class Category {

	private String id;
	private String title;
	/**
	 * Both prices are kept as text, so any arithmetic on them needs parsing first.
	 */
	private String price;
	private String promotion_price;
	private String buttxt;
	private int status;
	private String site;
	private String start;
	private String pic;
	private String click_url;
	/**
	 * SearchAty treats page >= pagenum as the last page.
	 */
	private int page;
	private int pagenum;
	/**
	 * Text, although page and pagenum are ints.
	 */
	private String num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public void setPromotion_price(String promotion_price) {
		this.promotion_price = promotion_price;
	}

	public String getButtxt() {
		return buttxt;
	}

	public void setButtxt(String buttxt) {
		this.buttxt = buttxt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
