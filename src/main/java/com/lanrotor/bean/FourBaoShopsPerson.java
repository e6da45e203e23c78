/*
 * Immutable 4S shop row with nineteen text fields plus a list of time slots, all set by one
 * constructor. Only the id, logo, name, address, score, distance and slot list have getters. Every
 * text value, including coordinates, score and distance, is stored unparsed.
 */
package com.lanrotor.bean;

import java.util.List;

/**
 * 4S店列表一行，带当天的工位时段。
 * jobtime 按传入的列表保存（不复制）。
 */
public class FourBaoShopsPerson {

	private String id;
	private String uid;
	private String weixin_id;
	private String logo;
	private String name;
	private String address;
	private String lng;
	private String lat;
	private String ontime;// 营业时间
	private String tel;
	private String score;// 评分 "0".."5"
	private String environment;// 环境
	private String quality;// 质量
	private String attitude;// 态度
	private String imgs;
	private String for_brand;
	private String for_car_model;
	private String area_id;
	private String dis;// 距离
	private List<FourBaoShopJobtimePerson> jobtime;// 工位时段

	/**
	 * Twenty parameters in a fixed order, all String except the trailing list. lng comes before
	 * lat.
	 */
	public FourBaoShopsPerson(String id, String uid, String weixin_id, String logo, String name, String address, String lng, String lat, String ontime, String tel,
			String score, String environment, String quality, String attitude, String imgs, String for_brand, String for_car_model, String area_id, String dis,
			List<FourBaoShopJobtimePerson> jobtime) {
		super();
		this.id = id;
		this.uid = uid;
		this.weixin_id = weixin_id;
		this.logo = logo;
		this.name = name;
		this.address = address;
		this.lng = lng;
		this.lat = lat;
		this.ontime = ontime;
		this.tel = tel;
		this.score = score;
		this.environment = environment;
		this.quality = quality;
		this.attitude = attitude;
		this.imgs = imgs;
		this.for_brand = for_brand;
		this.for_car_model = for_car_model;
		this.area_id = area_id;
		this.dis = dis;
		this.jobtime = jobtime;
	}

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Text from "0" to "5". Parse it before using it as a number.
	 */
	public String getScore() {
		return score;
	}

	public String getDis() {
		return dis;
	}

	/**
	 * Returns the stored reference. Adding or removing slots through it changes this shop's data
	 * and the caller's original list.
	 */
	public List<FourBaoShopJobtimePerson> getJobtime() {
		return jobtime;
	}

}
