/*
 * Holds one prize record as a plain data object. Every field is public, and each getter and setter
 * only reads or writes its own field, with no checks. Callers can use the fields or the accessors
 * interchangeably; numbers that are never set stay 0, and strings stay null.
 */
package com.ralvirio.android.net;

/**
 * 实体类【奖品】
 * 
 * */

public class Lottery {

	public int id;
	public String title;

	/**
	 * price is a float, so decimal amounts are stored as binary approximations and may not compare
	 * exactly.
	 */
	public float price;
	public int integral;
	public int limit_join;
	public int join_num;
	public int winning_num;
	public String upimg;
	public String image;
	/**
	 * lottery_num is kept as text, unlike the integer count fields around it.
	 */
	public String lottery_num;
	/**
	 * page_toll and page are stored on each record, so every instance carries its own copy of
	 * these values.
	 */
	public int page_toll;
	public int page;
	public String shop_state;
	public String new_img;
	

	public String getNew_img() {
		return new_img;
	}

	public void setNew_img(String new_img) {
		this.new_img = new_img;
	}

	public String getShop_state() {
		return shop_state;
	}

	public void setShop_state(String shop_state) {
		this.shop_state = shop_state;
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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getLimit_join() {
		return limit_join;
	}

	public void setLimit_join(int limit_join) {
		this.limit_join = limit_join;
	}

	public int getJoin_num() {
		return join_num;
	}

	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}

	public int getWinning_num() {
		return winning_num;
	}

	public void setWinning_num(int winning_num) {
		this.winning_num = winning_num;
	}

	public String getUpimg() {
		return upimg;
	}

	public void setUpimg(String upimg) {
		this.upimg = upimg;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLottery_num() {
		return lottery_num;
	}

	public void setLottery_num(String lottery_num) {
		this.lottery_num = lottery_num;
	}

}
