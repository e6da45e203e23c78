/*
 * Immutable pair of name and price text, set by the constructor and read through two getters.
 */
package com.lanrotor.bean;

/**
 * 名称和价格一对
 */
public class BaonoDetailPerson {
	private String name;
	private String price;

	public BaonoDetailPerson(String name, String price) {
		super();
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
