/*
 * Carries six String values through a constructor and getter/setter pairs, with no parsing or
 * validation.
 */
package com.lanrotor.bean;

public class BaoFreePerson {
	/**
	 * A String, not a boolean, so what it means depends on the text the caller stores.
	 */
	private String is_deductible;
	private String kind_code;
	private String summary;
	private String value;
	private String edu;
	/**
	 * The price stays text; any arithmetic needs the caller to parse it first.
	 */
	private String price;

	public BaoFreePerson(String is_deductible, String kind_code, String summary, String value, String edu, String price) {
		super();
		this.is_deductible = is_deductible;
		this.kind_code = kind_code;
		this.summary = summary;
		this.value = value;
		this.edu = edu;
		this.price = price;
	}

	public String getIs_deductible() {
		return is_deductible;
	}

	public void setIs_deductible(String is_deductible) {
		this.is_deductible = is_deductible;
	}

	public String getKind_code() {
		return kind_code;
	}

	public void setKind_code(String kind_code) {
		this.kind_code = kind_code;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getEdu() {
		return edu;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
