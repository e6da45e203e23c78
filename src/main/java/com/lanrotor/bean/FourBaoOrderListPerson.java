/*
 * Immutable maintenance order row with ten text fields from the constructor. Getters cover the id,
 * shop id, status, create time, mileage, time slot and car name.
 */
package com.lanrotor.bean;

/**
 * 4S保养订单列表一行。status "1" 待支付，"2" 待服务，"3" 已服务，"4" 已评价，"5" 退款中，"6" 已退款。
 */
public class FourBaoOrderListPerson {

	private String id;
	private String shop_id;
	private String plan_id;
	private String car_id;
	private String status;
	private String create_time;// 时间戳
	private String mileage;// 里程
	private String jobtime;// 时段
	private String maintain_time;// 保养时间
	private String carname;// 车辆品牌

	/**
	 * Ten String parameters in a fixed order. status comes fifth, just before the timestamp.
	 */
	public FourBaoOrderListPerson(String id, String shop_id, String plan_id, String car_id, String status, String create_time, String mileage, String jobtime,
			String maintain_time, String carname) {
		super();
		this.id = id;
		this.shop_id = shop_id;
		this.plan_id = plan_id;
		this.car_id = car_id;
		this.status = status;
		this.create_time = create_time;
		this.mileage = mileage;
		this.jobtime = jobtime;
		this.maintain_time = maintain_time;
		this.carname = carname;
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	/**
	 * Status is text from "1" to "6". Compare it with equals, since it is never parsed to a
	 * number.
	 */
	public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMileage() {
		return mileage;
	}

	public String getJobtime() {
		return jobtime;
	}

	public String getCarname() {
		return carname;
	}

}
