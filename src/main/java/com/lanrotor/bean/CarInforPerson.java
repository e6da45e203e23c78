/*
 * Immutable snapshot of one user car, built by a fourteen-argument constructor and read by
 * getters. Brand, series and model each come as an id plus a display name. The plate, VIN, engine
 * number, registration time and city are kept as raw text.
 */
package com.lanrotor.bean;

/**
 * 用户的车辆信息，字段和服务器返回的键同名，全部是文字。
 * reg_time 是服务器的时间戳，显示前要转换。
 */
public class CarInforPerson {
	private String id;
	private String brand_id;
	private String series_id;
	private String model_id;
	private String brand_pic;
	private String license;
	/**
	 * vin, engine_no and license are stored verbatim, with no format check.
	 */
	private String vin;
	private String engine_no;
	private String reg_time;
	private String city;
	private String status;
	private String brand_name;
	private String series_name;
	private String model_name;

	/**
	 * Fourteen String parameters in a fixed order. A swapped pair still compiles and only shows up
	 * as wrong data on screen.
	 */
	public CarInforPerson(String id, String brand_id, String series_id,
			String model_id, String brand_pic, String license, String vin,
			String engine_no, String reg_time, String city, String status,
			String brand_name, String series_name, String model_name) {
		super();
		this.id = id;
		this.brand_id = brand_id;
		this.series_id = series_id;
		this.model_id = model_id;
		this.brand_pic = brand_pic;
		this.license = license;
		this.vin = vin;
		this.engine_no = engine_no;
		this.reg_time = reg_time;
		this.city = city;
		this.status = status;
		this.brand_name = brand_name;
		this.series_name = series_name;
		this.model_name = model_name;
	}

	public String getId() {
		return id;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getSeries_id() {
		return series_id;
	}

	public String getModel_id() {
		return model_id;
	}

	/**
	 * 车标图片的相对路径（brand_pic）
	 */
	public String getBrand() {
		return brand_pic;
	}

	public String getLicense() {
		return license;
	}

	public String getVin() {
		return vin;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public String getReg_time() {
		return reg_time;
	}

	public String getCity() {
		return city;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getSeries_name() {
		return series_name;
	}

	public String getModel_name() {
		return model_name;
	}
}
