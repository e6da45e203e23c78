/*
 * Immutable favourites entry holding nine text fields from the constructor. One class serves
 * goods, shops and car models, and star decides how the other fields are read.
 */
package com.lanrotor.bean;

/**
 * 收藏的一项（商品、店铺或车型）。
 * id 是收藏记录的id，gid 是要打开的对象：商品id、店铺id或车型id；
 * name 是商品名、店铺名或“车系\t\t车型”；star 为 "6" 时表示车型。
 */
public class CollectionPerson {
	private String id;
	private String gid;
	private String pic;
	private String name;
	private String addr;
	/**
	 * Kept as text. The value "6" marks a car-model entry, so compare it with equals rather than
	 * parsing it.
	 */
	private String star;
	private String price;
	private String old_price;
	private String sell_num;

	/**
	 * Nine String parameters. id comes before gid, and mixing the two up would point at the wrong
	 * object.
	 */
	public CollectionPerson(String id, String gid, String pic, String name,
			String addr, String star, String price, String old_price,
			String sell_num) {
		super();
		this.id = id;
		this.gid = gid;
		this.pic = pic;
		this.name = name;
		this.addr = addr;
		this.star = star;
		this.price = price;
		this.old_price = old_price;
		this.sell_num = sell_num;
	}

	public String getGid() {
		return gid;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * 显示的名称（商品名、店铺名或车型名）
	 */
	public String getShop_name() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public String getStar() {
		return star;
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
}
