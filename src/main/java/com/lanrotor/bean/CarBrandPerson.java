/*
 * Immutable brand record holding the id, name and logo path as text, all supplied to the
 * constructor.
 */
package com.lanrotor.bean;

/**
 * 汽车品牌：品牌id、名称、车标（相对图片路径）
 */
public class CarBrandPerson {
	private String brand_id;
	private String brand_name;
	private String brand_pic;

	/**
	 * The arguments go id, name, picture, matching the field order.
	 */
	public CarBrandPerson(String brand_id, String brand_name, String brand_pic) {
		super();
		this.brand_id = brand_id;
		this.brand_name = brand_name;
		this.brand_pic = brand_pic;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getBrand_pic() {
		return brand_pic;
	}
}
