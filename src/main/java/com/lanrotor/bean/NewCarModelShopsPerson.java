/*
 * Immutable dealer entry for a car model page; all six values, including quoted price, distance
 * and phone number, are text kept exactly as the constructor receives them.
 */
package com.lanrotor.bean;

/**
 * 车型详情页的在售经销商。
 */
public class NewCarModelShopsPerson {

	private String id;
	private String name;
	private String address;
	private String price;// 报价
	private String distance;// 距离
	private String tel;

	/**
	 * Parameter order is id, name, address, price, distance, tel; all are String, so a swap is not
	 * caught by the compiler.
	 */
	public NewCarModelShopsPerson(String id, String name, String address, String price, String distance, String tel) {
		super();
		this.id = id;
		this.name = name;
		this.address = address;
		this.price = price;
		this.distance = distance;
		this.tel = tel;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getDistance() {
		return distance;
	}

	public String getTel() {
		return tel;
	}

}
