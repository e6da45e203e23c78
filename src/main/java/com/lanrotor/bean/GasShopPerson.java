/*
 * Immutable gas-station record; the eight-argument form delegates to the nine-argument one with
 * create_time set to "", so both shapes fill the same fields.
 */
package com.lanrotor.bean;

/**
 * 加油站：列表页用8个参数，订单详情页多一个create_time
 */
public class GasShopPerson {
	private String id;
	private String shop_name;
	private String pic;
	private String addr;
	// 星级 1-5
	private String star;
	private String lat;
	private String lng;
	// 距离(km)
	private String dis;
	private String create_time;

	public GasShopPerson(String id, String shop_name, String pic, String addr,
			String star, String lat, String lng, String dis) {
		this(id, shop_name, pic, addr, star, lat, lng, dis, "");
	}

	/**
	 * All values, including coordinates and distance, stay as the text supplied; any numeric use
	 * such as sorting by dis needs the caller to parse them.
	 */
	public GasShopPerson(String id, String shop_name, String pic, String addr,
			String star, String lat, String lng, String dis, String create_time) {
		super();
		this.id = id;
		this.shop_name = shop_name;
		this.pic = pic;
		this.addr = addr;
		this.star = star;
		this.lat = lat;
		this.lng = lng;
		this.dis = dis;
		this.create_time = create_time;
	}

	public String getId() {
		return id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getPic() {
		return pic;
	}

	public String getAddr() {
		return addr;
	}

	public String getStar() {
		return star;
	}

	public String getDis() {
		return dis;
	}
}
