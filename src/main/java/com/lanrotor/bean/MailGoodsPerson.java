/*
 * Immutable record for one group-buy item of a merchant; prices and sales count stay as text
 * exactly as passed.
 */
package com.lanrotor.bean;

/**
 * 商户的一个团购商品；dis 是所属商户的距离文本，打开商品详情时带过去。
 */
public class MailGoodsPerson {

	private String id;
	private String name;
	private String pic;
	private String price;
	private String old_price;
	private String sell_num;
	private String sub_type;
	private String dis;

	/**
	 * The last argument is the merchant's distance copied onto each item, so every goods record
	 * from the same merchant carries the same dis value.
	 */
	public MailGoodsPerson(String id, String name, String pic, String price,
			String old_price, String sell_num, String sub_type, String dis) {
		super();
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.price = price;
		this.old_price = old_price;
		this.sell_num = sell_num;
		this.sub_type = sub_type;
		this.dis = dis;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getSell_num() {
		return sell_num;
	}

	public String getDis() {
		return dis;
	}

}
