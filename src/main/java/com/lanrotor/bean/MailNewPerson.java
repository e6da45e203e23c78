/*
 * Immutable merchant entry whose fields are all text; goods keeps an entire JSON array as one
 * string, so this class never parses it and a malformed array surfaces only in the parser.
 */
package com.lanrotor.bean;

/**
 * 商户列表的一个商户，goods 是该商户团购商品的 JSON 数组文本，由 MailListNewAdapter 解析。
 */
public class MailNewPerson {

	private String id;
	private String shop_name;
	private String addr;
	private String pic;
	private String star;// 星级（整数文本）
	/**
	 * Count as text; nothing here compares it with the number of elements in goods.
	 */
	private String goodsNum;
	private String dis;// 与我的距离文本
	private String goods;

	public MailNewPerson(String id, String shop_name, String addr, String pic,
			String star, String goodsNum, String dis, String goods) {
		super();
		this.id = id;
		this.shop_name = shop_name;
		this.addr = addr;
		this.pic = pic;
		this.star = star;
		this.goodsNum = goodsNum;
		this.dis = dis;
		this.goods = goods;
	}

	public String getId() {
		return id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAddr() {
		return addr;
	}

	public String getStar() {
		return star;
	}

	public String getDis() {
		return dis;
	}

	public String getGoods() {
		return goods;
	}

}
