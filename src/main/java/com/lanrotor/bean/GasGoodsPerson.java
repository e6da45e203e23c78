/*
 * Immutable record of one fuel-voucher item; prices stay as text, so any arithmetic or comparison
 * of price against old_price needs parsing by the caller.
 */
package com.lanrotor.bean;

/**
 * 加油券商品：id、名称、现价、图片、原价（均为服务器返回的文本）
 */
public class GasGoodsPerson {
	private String id;
	private String name;
	private String price;
	private String pic;
	private String old_price;

	public GasGoodsPerson(String id, String name, String price, String pic,
			String old_price) {
		super();
		this.id = id;
		this.name = name;
		this.price = price;
		this.pic = pic;
		this.old_price = old_price;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getPic() {
		return pic;
	}

	public String getOld_price() {
		return old_price;
	}
}
