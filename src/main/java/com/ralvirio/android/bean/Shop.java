/*
 * Holds one exchange goods item: id, title, price as text, integral cost, state text, image and
 * the paging fields page and page_toll, with plain accessors.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【兑换商品】
 */
public class Shop {

	private int id;
	private String title;
	/**
	 * A String here, while Auction stores price as a float, so the two need separate handling when
	 * shown.
	 */
	private String price;
	private int integral;
	private String shop_state;
	private String new_img;
	/**
	 * page and page_toll carry the same names and int type as in Auction.
	 */
	private int page;
	private int page_toll;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getShop_state() {
		return shop_state;
	}

	public void setShop_state(String shop_state) {
		this.shop_state = shop_state;
	}

	public String getNew_img() {
		return new_img;
	}

	public void setNew_img(String new_img) {
		this.new_img = new_img;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage_toll() {
		return page_toll;
	}

	public void setPage_toll(int page_toll) {
		this.page_toll = page_toll;
	}

}
