/*
 * Immutable record of one fine-payment order that flattens order, vehicle and violation fields
 * into fourteen strings set once by the constructor. Getters cover the status, the plate and the
 * violation details, with score and fine still as text.
 */
package com.lanrotor.bean;

/**
 * 一个违章代缴订单：订单、车辆（carData）和违章（peccancyData）三部分的字段。
 */
public class IllOrderPerson {

	private String id;
	private String pid;// 违章记录
	private String cid;// 车辆
	private String status;// 1 未付款 2 已付款 3 已完成
	private String brand;
	private String brand_pic;
	private String series;
	private String license;// 车牌号
	private String title;
	private String score;
	private String fine;
	private String addr;
	private String peccancy_time;
	private String create_time;

	/**
	 * Fourteen String parameters in a fixed order; because they share one type, swapping for
	 * example score and fine compiles but shows the fine as points.
	 */
	public IllOrderPerson(String id, String pid, String cid, String status,
			String brand, String brand_pic, String series, String license,
			String title, String score, String fine, String addr,
			String peccancy_time, String create_time) {
		super();
		this.id = id;
		this.pid = pid;
		this.cid = cid;
		this.status = status;
		this.brand = brand;
		this.brand_pic = brand_pic;
		this.series = series;
		this.license = license;
		this.title = title;
		this.score = score;
		this.fine = fine;
		this.addr = addr;
		this.peccancy_time = peccancy_time;
		this.create_time = create_time;
	}

	public String getStatus() {
		return status;
	}

	public String getLicense() {
		return license;
	}

	public String getTitle() {
		return title;
	}

	public String getScore() {
		return score;
	}

	public String getFine() {
		return fine;
	}

	public String getAddr() {
		return addr;
	}

	public String getPeccancy_time() {
		return peccancy_time;
	}

}
