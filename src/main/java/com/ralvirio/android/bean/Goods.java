/*
 * Holds one brand goods item: its own id, title, prices, site, picture and click url, plus the
 * brand fields bid, shop_title, logo and preferential. Every field is text, and the class has only
 * getters and setters.
 */
package com.ralvirio.android.bean;

/**
 * 实体类【品牌商品】 同一品牌(bid)的商品共用店铺标题、logo和优惠信息
 */
public class Goods {

	private String id;
	private String title;
	/**
	 * Both prices are strings, as in Category, so any arithmetic on them needs parsing first.
	 */
	private String price;
	private String promotion_price;
	private String site;
	private String pic;
	private String click_url;
	/**
	 * These four fields describe the brand rather than the single item.
	 */
	private String bid;
	private String shop_title;
	private String logo;
	private String preferential;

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

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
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

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getShop_title() {
		return shop_title;
	}

	public void setShop_title(String shop_title) {
		this.shop_title = shop_title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPreferential() {
		return preferential;
	}

	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}

}
