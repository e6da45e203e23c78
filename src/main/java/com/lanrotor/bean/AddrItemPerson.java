/*
 * Holds one address entry as nine Strings, set through the constructor and exposed by getter and
 * setter pairs, with no checks or conversions.
 */
package com.lanrotor.bean;

public class AddrItemPerson {
	/**
	 * Stores each argument as given, so null or empty values pass through unchanged. The order is
	 * id, contact_user, mobile, area_id, street, is_default, then proviceData, cityData and
	 * areaData.
	 */
	public AddrItemPerson(String id, String contact_user, String mobile,
			String area_id, String street, String is_default,
			String proviceData, String cityData, String areaData) {
		super();
		this.id = id;
		this.contact_user = contact_user;
		this.mobile = mobile;
		this.area_id = area_id;
		this.street = street;
		this.is_default = is_default;
		this.proviceData = proviceData;
		this.cityData = cityData;
		this.areaData = areaData;
	}
	/**
	 * The fields are declared after the constructor; Java allows this, and the constructor still
	 * fills all nine.
	 */
	private String id;
	private String contact_user;
	private String mobile;
	private String area_id;
	private String street;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text to tell whether
	 * this entry is the default.
	 */
	private String is_default;
	private String proviceData;
	private String cityData;
	private String areaData;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContact_user() {
		return contact_user;
	}
	public void setContact_user(String contact_user) {
		this.contact_user = contact_user;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
	public String getProviceData() {
		return proviceData;
	}
	public void setProviceData(String proviceData) {
		this.proviceData = proviceData;
	}
	public String getCityData() {
		return cityData;
	}
	public void setCityData(String cityData) {
		this.cityData = cityData;
	}
	public String getAreaData() {
		return areaData;
	}
	public void setAreaData(String areaData) {
		this.areaData = areaData;
	}

	
}
