/*
 * Each public method turns one server response into beans by reading its "data" key, an array for
 * most and an object for fastLogin and register. Values are read with org.json getters that throw
 * on a missing or unconvertible key, and one catch per method stops at the first such failure, so
 * a list holds the items before the bad one and a single bean keeps the fields set before it.
 * categoryList and moreApp turn an empty result into null, searchFavor turns an empty array into
 * one placeholder item, and the other list methods return the list even when it is empty.
 */
package com.ralvirio.android.net;

import com.ralvirio.android.bean.Ad;
import com.ralvirio.android.bean.Auction;
import com.ralvirio.android.bean.BottomData;
import com.ralvirio.android.bean.Buying;
import com.ralvirio.android.bean.Category;
import com.ralvirio.android.bean.FastLogin;
import com.ralvirio.android.bean.Goods;
import com.ralvirio.android.bean.MoreApp;
import com.ralvirio.android.bean.Register;
import com.ralvirio.android.bean.Shop;
import com.ralvirio.android.bean.Sort;
import com.ralvirio.android.bean.UserTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的json：{"err":true|false,"errorMsg":"...","data":...}
 * 解析出错时返回已解析的部分。
 */
public class ParserJson {

	/**
	 * 底部导航
	 */
	public List<BottomData> bottomData(JSONObject response) {
		List<BottomData> list = new ArrayList<BottomData>();
		try {
			// A response without "data", or with data that isn't an array, throws here and yields
			// an empty list.
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				BottomData bd = new BottomData();
				bd.setTitle(obj.getString("title"));
				bd.setType(obj.getString("type"));
				bd.setNid(obj.getString("nid"));
				bd.setImg(obj.getString("img"));
				bd.setImghover(obj.getString("imghover"));
				// optBoolean, unlike the getters above, never throws: a missing isHome reads as
				// false, and the string "true" counts as true.
				bd.setHome(obj.optBoolean("isHome"));
				list.add(bd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 商品列表，没有数据时返回null（调用处以null判断空数据）
	 */
	public List<Category> categoryList(JSONObject response) {
		List<Category> list = new ArrayList<Category>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				// Example: if the third of five items lacks "price", the loop stops there and two
				// items are returned; if the first item fails, the result is null.
				list.add(goods(arr.getJSONObject(i), new Category()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list.isEmpty() ? null : list;
	}

	// 商品列表和收藏列表的一项字段相同
	private static <T extends Category> T goods(JSONObject obj, T c) throws JSONException {
		c.setId(obj.getString("id"));
		c.setTitle(obj.getString("title"));
		c.setPrice(obj.getString("price"));
		c.setPromotion_price(obj.getString("promotion_price"));
		c.setButtxt(obj.getString("buttxt"));
		// getInt also accepts a numeric string such as "2", so status, page and pagenum may arrive
		// quoted.
		c.setStatus(obj.getInt("status"));
		c.setSite(obj.getString("site"));
		c.setStart(obj.getString("start"));
		c.setPic(obj.getString("pic"));
		c.setClick_url(obj.getString("click_url"));
		c.setPage(obj.getInt("page"));
		c.setPagenum(obj.getInt("pagenum"));
		c.setNum(obj.getString("num"));
		return c;
	}

	/**
	 * 品牌商品（按bid排列）
	 */
	public List<Goods> brandData(JSONObject response) {
		// Unlike categoryList, no null for an empty result; callers get an empty list.
		List<Goods> list = new ArrayList<Goods>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Goods g = new Goods();
				g.setId(obj.getString("id"));
				g.setTitle(obj.getString("title"));
				// getString turns a number into its text, so price may be numeric or quoted in the
				// response.
				g.setPrice(obj.getString("price"));
				g.setPromotion_price(obj.getString("promotion_price"));
				g.setSite(obj.getString("site"));
				g.setPic(obj.getString("pic"));
				g.setClick_url(obj.getString("click_url"));
				g.setBid(obj.getString("bid"));
				g.setShop_title(obj.getString("shop_title"));
				g.setLogo(obj.getString("logo"));
				g.setPreferential(obj.getString("preferential"));
				list.add(g);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 首页广告
	 */
	public List<Ad> AdData(JSONObject response) {
		List<Ad> list = new ArrayList<Ad>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Ad ad = new Ad();
				ad.setTitle(obj.getString("title"));
				ad.setImg(obj.getString("img"));
				ad.setUrl(obj.getString("url"));
				list.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 侧滑菜单的分类
	 */
	public List<Sort> leftMenu(JSONObject response) {
		List<Sort> list = new ArrayList<Sort>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Sort s = new Sort();
				s.setCid(obj.getString("cid"));
				s.setCname(obj.getString("cname"));
				s.setImg(obj.getString("img"));
				list.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 推荐应用，没有数据时返回null
	 */
	public List<MoreApp> moreApp(JSONObject response) {
		List<MoreApp> list = new ArrayList<MoreApp>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				MoreApp app = new MoreApp();
				app.setTitle(obj.getString("title"));
				app.setIntro(obj.getString("intro"));
				app.setImg(obj.getString("img"));
				app.setUrl(obj.getString("url"));
				list.add(app);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null both for a missing data key and for an empty array, so callers can't tell the two
		// apart.
		return list.isEmpty() ? null : list;
	}

	/**
	 * 用户任务
	 */
	public List<UserTask> userTaskData(JSONObject response) {
		List<UserTask> list = new ArrayList<UserTask>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				UserTask task = new UserTask();
				task.setTitle(obj.getString("title"));
				task.setImg(obj.getString("img"));
				task.setIntegral(obj.getString("integral"));
				task.setUrl(obj.getString("url"));
				// A non-integer status stops the list at this task, keeping the tasks before it.
				task.setStatus(obj.getInt("status"));
				list.add(task);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 收藏列表，首项带总数；收藏为空时返回只带总数"0"的一项
	 */
	public List<Buying> searchFavor(JSONObject response) {
		List<Buying> list = new ArrayList<Buying>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				list.add(goods(arr.getJSONObject(i), new Buying()));
			}
			// Placeholder only for an array that is present but empty: its other fields stay null
			// and num is "0", so the list's size is 1. A missing data key throws first and gives
			// an empty list instead.
			if (arr.length() == 0) {
				Buying b = new Buying();
				b.setNum("0");
				list.add(b);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 快捷登录应用信息，type为平台名（如"taobao"）
	 */
	public FastLogin fastLogin(JSONObject response, String type) {
		FastLogin fl = new FastLogin();
		try {
			// A missing data object, type entry or appkey leaves appkey unset on the returned bean
			// instead of failing.
			fl.setAppkey(response.getJSONObject("data").getJSONObject(type).getString("appkey"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fl;
	}

	/**
	 * 用户信息（注册、登录、快捷登录）
	 */
	public Register register(JSONObject response) {
		Register reg = new Register();
		try {
			JSONObject obj = response.getJSONObject("data");
			// Fields are set in this order, so a missing email leaves uid and user_name set but
			// integral and avatar at their defaults.
			reg.setUid(obj.getInt("uid"));
			reg.setUser_name(obj.getString("user_name"));
			reg.setEmail(obj.getString("email"));
			reg.setIntegral(obj.getInt("integral"));
			reg.setAvatar(obj.getString("avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reg;
	}

	/**
	 * 积分商城：抽奖
	 */
	public List<Lottery> lotteryList(JSONObject response) {
		List<Lottery> list = new ArrayList<Lottery>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Lottery l = new Lottery();
				l.setId(obj.getInt("id"));
				l.setTitle(obj.getString("title"));
				// price is read as a double and narrowed to float, which keeps about 7 significant
				// digits.
				l.setPrice((float) obj.getDouble("price"));
				l.setIntegral(obj.getInt("integral"));
				l.setLimit_join(obj.getInt("limit_join"));
				l.setJoin_num(obj.getInt("join_num"));
				l.setWinning_num(obj.getInt("winning_num"));
				l.setUpimg(obj.getString("upimg"));
				l.setImage(obj.getString("image"));
				l.setLottery_num(obj.getString("lottery_num"));
				l.setShop_state(obj.getString("shop_state"));
				l.setNew_img(obj.getString("new_img"));
				// page and page_toll are copied into every item; the list fragments compare them
				// on the first item only to decide whether another page exists.
				l.setPage(obj.getInt("page"));
				l.setPage_toll(obj.getInt("page_toll"));
				list.add(l);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 积分商城：兑换
	 */
	public List<Shop> exchangeList(JSONObject response) {
		List<Shop> list = new ArrayList<Shop>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Shop s = new Shop();
				// id and integral must be numbers or numeric strings, while price stays text here,
				// unlike lotteryList and auctionList.
				s.setId(obj.getInt("id"));
				s.setTitle(obj.getString("title"));
				s.setPrice(obj.getString("price"));
				s.setIntegral(obj.getInt("integral"));
				s.setShop_state(obj.getString("shop_state"));
				s.setNew_img(obj.getString("new_img"));
				s.setPage(obj.getInt("page"));
				s.setPage_toll(obj.getInt("page_toll"));
				list.add(s);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 积分商城：竞拍
	 */
	public List<Auction> auctionList(JSONObject response) {
		List<Auction> list = new ArrayList<Auction>();
		try {
			JSONArray arr = response.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Auction a = new Auction();
				// getInt cuts a fractional value toward zero, which applies to aid and
				// max_integral alike.
				a.setAid(obj.getInt("aid"));
				a.setTitle(obj.getString("title"));
				a.setPrice((float) obj.getDouble("price"));
				a.setMax_integral(obj.getInt("max_integral"));
				a.setShop_state(obj.getString("shop_state"));
				a.setNew_img(obj.getString("new_img"));
				a.setPage(obj.getInt("page"));
				a.setPage_toll(obj.getInt("page_toll"));
				list.add(a);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
