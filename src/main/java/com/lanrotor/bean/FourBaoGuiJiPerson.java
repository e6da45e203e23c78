/*
 * Holds one plan row with mileage, two prices and a saving, all as Strings set at construction.
 */
package com.lanrotor.bean;

public class FourBaoGuiJiPerson {

	/**
	 * Stored as a String, so callers must compare its text to read the flag.
	 */
	private String is_baoyang;// 是否包含日常保养
	private String mileage;// 公里数
	private String plan;// 方案
	private String price;// 价格
	private String youcheme_price;// 优车么价格
	/**
	 * The saving is stored as given, not computed from the other two prices, so the caller must
	 * keep it consistent.
	 */
	private String save_price;// 节省价格

	public FourBaoGuiJiPerson(String is_baoyang, String mileage, String plan, String price, String youcheme_price, String save_price) {
		super();
		this.is_baoyang = is_baoyang;
		this.mileage = mileage;
		this.plan = plan;
		this.price = price;
		this.youcheme_price = youcheme_price;
		this.save_price = save_price;
	}

	public String getIs_baoyang() {
		return is_baoyang;
	}

	public void setIs_baoyang(String is_baoyang) {
		this.is_baoyang = is_baoyang;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getYoucheme_price() {
		return youcheme_price;
	}

	public void setYoucheme_price(String youcheme_price) {
		this.youcheme_price = youcheme_price;
	}

	public String getSave_price() {
		return save_price;
	}

	public void setSave_price(String save_price) {
		this.save_price = save_price;
	}

}
