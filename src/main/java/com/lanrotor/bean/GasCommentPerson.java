/*
 * Immutable holder for one gas-station review: the constructor copies eleven text fields as given,
 * and the getters return the four star ratings, the text, the time and the reviewer's face and
 * nickname. Nothing is parsed or checked, so a null or empty value from the caller comes back
 * unchanged.
 */
package com.lanrotor.bean;

/**
 * 加油站评论：四项星级(总体/店铺/服务/油品)、内容、时间和评论人头像昵称
 */
public class GasCommentPerson {
	private String id;
	private String sid;
	private String uid;
	private String content;
	private String total_star;
	private String shop_star;
	private String service_star;
	private String oil_star;
	private String creat_time;
	private String face;
	private String nickname;

	/**
	 * Argument order must match the field list exactly; every parameter is a String, so a swapped
	 * pair such as shop_star and service_star compiles but mislabels the rating.
	 */
	public GasCommentPerson(String id, String sid, String uid, String content,
			String total_star, String shop_star, String service_star,
			String oil_star, String creat_time, String face, String nickname) {
		super();
		this.id = id;
		this.sid = sid;
		this.uid = uid;
		this.content = content;
		this.total_star = total_star;
		this.shop_star = shop_star;
		this.service_star = service_star;
		this.oil_star = oil_star;
		this.creat_time = creat_time;
		this.face = face;
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public String getTotal_star() {
		return total_star;
	}

	public String getShop_star() {
		return shop_star;
	}

	public String getService_star() {
		return service_star;
	}

	public String getOil_star() {
		return oil_star;
	}

	/**
	 * 评论时间(时间戳)
	 */
	public String getCreat_time() {
		return creat_time;
	}

	public String getFace() {
		return face;
	}

	public String getNickname() {
		return nickname;
	}
}
