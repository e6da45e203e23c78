/*
 * Immutable time-slot record with eleven text fields. Getters expose the id, shop id, slot text,
 * price and status.
 */
package com.lanrotor.bean;

/**
 * 4S店工位时段。status "1" 已满，"2" 可预约。
 */
public class FourBaoShopJobtimePerson {

	private String id;
	private String shop_id;
	private String ontime;// 时段
	private String start_time;
	private String end_time;
	private String price;
	private String upnum;// 可预约数
	private String order_num;// 已预约数
	private String status;
	private String day;
	private String cn_status;// 状态文字

	/**
	 * Eleven String parameters in a fixed order. upnum and order_num come just before status, so a
	 * shift mixes up the counts and the status.
	 */
	public FourBaoShopJobtimePerson(String id, String shop_id, String ontime, String start_time, String end_time, String price, String upnum, String order_num,
			String status, String day, String cn_status) {
		super();
		this.id = id;
		this.shop_id = shop_id;
		this.ontime = ontime;
		this.start_time = start_time;
		this.end_time = end_time;
		this.price = price;
		this.upnum = upnum;
		this.order_num = order_num;
		this.status = status;
		this.day = day;
		this.cn_status = cn_status;
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getOntime() {
		return ontime;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Compare status with equals on the text rather than parsing it.
	 */
	public String getStatus() {
		return status;
	}

}
