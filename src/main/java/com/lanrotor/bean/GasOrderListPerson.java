/*
 * Fuel-voucher order record built in two shapes: the list constructor forwards to the detail
 * constructor with empty strings for unit_price, total_price and source, so those getters return
 * "" rather than null on list items. The nested GasGoodsPerson carries the purchased item and is
 * kept by reference.
 */
package com.lanrotor.bean;

/**
 * 加油订单：列表接口给12项，详情接口多出单价、总价和来源(15项)
 */
public class GasOrderListPerson {
	private String id;
	private String gid;
	private String sid;
	private String uid;
	private String weixin_id;
	private String mobile;
	private String unit_price;
	private String total_price;
	private String price;
	private String num;
	private String invoice;
	// 1未付款 2未消费 3已消费 4已评价 5申请退款 6已退款
	private String status;
	private String source;
	private String create_time;
	/**
	 * Stored as passed; if the caller passes null, getGoodsData returns null.
	 */
	private GasGoodsPerson goodsData;

	// 订单列表
	public GasOrderListPerson(String id, String gid, String sid, String uid,
			String weixin_id, String mobile, String price, String num,
			String invoice, String status, String create_time,
			GasGoodsPerson goodsData) {
		// Positions 7, 8 and 13 of the detail constructor receive ""; for example getTotal_price()
		// on an order built here yields an empty string.
		this(id, gid, sid, uid, weixin_id, mobile, "", "", price, num,
				invoice, status, "", create_time, goodsData);
	}

	// 订单详情
	public GasOrderListPerson(String id, String gid, String sid, String uid,
			String weixin_id, String mobile, String unit_price,
			String total_price, String price, String num, String invoice,
			String status, String source, String create_time,
			GasGoodsPerson goodsData) {
		super();
		this.id = id;
		this.gid = gid;
		this.sid = sid;
		this.uid = uid;
		this.weixin_id = weixin_id;
		this.mobile = mobile;
		this.unit_price = unit_price;
		this.total_price = total_price;
		this.price = price;
		this.num = num;
		this.invoice = invoice;
		this.status = status;
		this.source = source;
		this.create_time = create_time;
		this.goodsData = goodsData;
	}

	public String getId() {
		return id;
	}

	public String getGid() {
		return gid;
	}

	public String getSid() {
		return sid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public GasGoodsPerson getGoodsData() {
		return goodsData;
	}
}
