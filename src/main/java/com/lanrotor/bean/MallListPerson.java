/*
 * Immutable product listing that merges the product's own data (prices, sale window, usage rules,
 * type, sales count) with its shop's name, address, star rating and coordinates into twenty-two
 * strings fixed at construction. Getters exist for id, name, both prices, picture, sales count,
 * address, shop rating and distance.
 */
package com.lanrotor.bean;

/**
 * 商品（团购/服务）列表项，后五项来自所属店铺：店名、地址、星级、经纬度；dis 为距离（千米，可为空）。
 */
public class MallListPerson {
	/**
	 * The coordinate order here is lng before lat, the reverse of GasShopPerson; passing them the
	 * other way round compiles silently because both are String.
	 */
	public MallListPerson(String id, String name, String old_price,
			String price, String balance_price, String start_time,
			String end_time, String use_time, String rule, String pic,
			String sid, String type, String sell_num, String weixin_id,
			String status, String create_time, String shop_name, String addr,
			String shop_star, String lng, String lat, String dis) {
		super();
		this.id = id;
		this.name = name;
		this.old_price = old_price;
		this.price = price;
		this.balance_price = balance_price;
		this.start_time = start_time;
		this.end_time = end_time;
		this.use_time = use_time;
		this.rule = rule;
		this.pic = pic;
		this.sid = sid;
		this.type = type;
		this.sell_num = sell_num;
		this.weixin_id = weixin_id;
		this.status = status;
		this.create_time = create_time;
		this.shop_name = shop_name;
		this.addr = addr;
		this.shop_star = shop_star;
		this.lng = lng;
		this.lat = lat;
		this.dis = dis;
	}
	private String id;
	private String name;
	private String old_price;
	private String price;
	private String balance_price;
	private String start_time;
	private String end_time;
	private String use_time;
	private String rule;
	private String pic;
	private String sid;
	private String type;
	private String sell_num;
	private String weixin_id;
	private String status;
	private String create_time;
	private String shop_name;
	private String addr;
	private String shop_star;
	private String lng;
	private String lat;
	/**
	 * May be an empty string when no distance is known, so a caller appending a unit should check
	 * for that first.
	 */
	private String dis;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getOld_price() {
		return old_price;
	}
	public String getPrice() {
		return price;
	}
	public String getPic() {
		return pic;
	}
	public String getSell_num() {
		return sell_num;
	}
	public String getAddr() {
		return addr;
	}
	public String getShop_star() {
		return shop_star;
	}
	public String getDis() {
		return dis;
	}
}
