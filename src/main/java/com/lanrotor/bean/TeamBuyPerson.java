/*
 * Immutable package option of a product, linked to it through gid; use count, service duration and
 * price are text, so a total such as times multiplied by price needs parsing first.
 */
package com.lanrotor.bean;

/**
 * 商品里的一个套餐：次数、每次服务时长、价格和说明。
 */
public class TeamBuyPerson {

	private String id;
	private String gid;// 所属商品
	private String name;
	private String use_times;
	private String service_time;
	private String price;
	private String intro;

	public TeamBuyPerson(String id, String gid, String name, String use_times,
			String service_time, String price, String intro) {
		super();
		this.id = id;
		this.gid = gid;
		this.name = name;
		this.use_times = use_times;
		this.service_time = service_time;
		this.price = price;
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public String getUse_times() {
		return use_times;
	}

	public String getService_time() {
		return service_time;
	}

	public String getPrice() {
		return price;
	}

	public String getIntro() {
		return intro;
	}

}
