/*
 * Immutable trio of id, title and price for a model in the same series; title already joins series
 * and model names, so it is shown as is.
 */
package com.lanrotor.bean;

/**
 * 车型详情页的同系车型：id、车系+车型名、价格。
 */
public class NewCarModelCarModelPerson {

	private String id;
	private String title;// 车系名\t\t车型名
	private String price;

	public NewCarModelCarModelPerson(String id, String title, String price) {
		super();
		this.id = id;
		this.title = title;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

}
