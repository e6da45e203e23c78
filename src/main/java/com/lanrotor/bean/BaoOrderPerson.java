/*
 * Immutable record of one insurance order row, filled through a nine-argument constructor and read
 * by getters. Every value, including status and total, is kept as the server's text.
 */
package com.lanrotor.bean;

/**
 * 车险订单列表的一项，字段与order/insuranceOrderList返回的键同名
 */
public class BaoOrderPerson {
	private String create_time;
	private String logo_url;
	private String name;
	private String order_id;
	private String platform_code;
	private String platform_name;
	// 1待支付 2核保失败 3已过期 4人工核保中 5已完成 6已支付 7暂不支持线上支付
	private String status;
	private String total;
	private String car_number;

	/**
	 * Nine String parameters in a fixed order. Because they share one type, callers must keep
	 * status and total in their own positions.
	 */
	public BaoOrderPerson(String create_time, String logo_url, String name,
			String order_id, String platform_code, String platform_name,
			String status, String total, String car_number) {
		super();
		this.create_time = create_time;
		this.logo_url = logo_url;
		this.name = name;
		this.order_id = order_id;
		this.platform_code = platform_code;
		this.platform_name = platform_name;
		this.status = status;
		this.total = total;
		this.car_number = car_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public String getName() {
		return name;
	}

	public String getOrder_id() {
		return order_id;
	}

	/**
	 * Compare status as text, for example with "5".equals(...), since it is never parsed to a
	 * number.
	 */
	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getCar_number() {
		return car_number;
	}
}
