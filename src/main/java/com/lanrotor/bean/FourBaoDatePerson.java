/*
 * Describes one calendar day with its price and several String flags. Two constructors fill it: a
 * short one for weekday, day and price, and a full one for all nine fields.
 */
package com.lanrotor.bean;

public class FourBaoDatePerson {
	
	private String year;
	private String month;
	private String day;
	private String weekends;
	private String price;
	/**
	 * The flags are Strings, so what they mean depends on the values the caller stores.
	 */
	private String is_light;
	private String is_back;
	private String is_order;
	private String festival;
	
	/**
	 * The parameter order is weekends, day, price, while the full constructor puts day before
	 * weekends. This form leaves year, month, is_light, is_back, is_order and festival null.
	 */
	public FourBaoDatePerson(String weekends, String day, String price) {
		super();
		this.day = day;
		this.weekends = weekends;
		this.price = price;
	}
	public FourBaoDatePerson(String year, String month, String day, String weekends, String price, String is_light, String is_back, String is_order, String festival) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
		this.weekends = weekends;
		this.price = price;
		this.is_light = is_light;
		this.is_back = is_back;
		this.is_order = is_order;
		this.festival = festival;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getWeekends() {
		return weekends;
	}
	public void setWeekends(String weekends) {
		this.weekends = weekends;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getIs_light() {
		return is_light;
	}
	public void setIs_light(String is_light) {
		this.is_light = is_light;
	}
	public String getIs_back() {
		return is_back;
	}
	public void setIs_back(String is_back) {
		this.is_back = is_back;
	}
	public String getIs_order() {
		return is_order;
	}
	public void setIs_order(String is_order) {
		this.is_order = is_order;
	}
	public String getFestival() {
		return festival;
	}
	public void setFestival(String festival) {
		this.festival = festival;
	}
	
	

}
