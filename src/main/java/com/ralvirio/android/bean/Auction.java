/*
 * Holds one auction goods item: its aid, title, float price, max_integral, state text, image and
 * the paging fields page and page_toll. The class has only plain getters and setters.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【竞拍商品】
 */
public class Auction {

	/**
	 * Named aid here, while Shop names the same role id.
	 */
	private int aid;
	private String title;
	/**
	 * A float here, while Shop and Category keep price as a String.
	 */
	private float price;
	private int max_integral;
	private String shop_state;
	private String new_img;
	/**
	 * page and page_toll have the same names and int type as in Shop.
	 */
	private int page;
	private int page_toll;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getMax_integral() {
		return max_integral;
	}

	public void setMax_integral(int max_integral) {
		this.max_integral = max_integral;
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
