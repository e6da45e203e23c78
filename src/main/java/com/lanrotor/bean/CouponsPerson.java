/*
 * Immutable coupon record holding ten text fields from the server, set once in the constructor and
 * read through getters.
 */
package com.lanrotor.bean;

/**
 * 优惠券，字段和服务器返回的键同名。start_time、end_time 是时间戳。
 */
public class CouponsPerson {
	private String id;
	private String uid;
	private String type;
	private String name;
	private String value;
	private String first_rule;
	private String second_rule;
	private String status;
	private String start_time;
	private String end_time;

	/**
	 * Ten String arguments in a fixed order. value comes before the two rule fields.
	 */
	public CouponsPerson(String id, String uid, String type, String name,
			String value, String first_rule, String second_rule,
			String status, String start_time, String end_time) {
		super();
		this.id = id;
		this.uid = uid;
		this.type = type;
		this.name = name;
		this.value = value;
		this.first_rule = first_rule;
		this.second_rule = second_rule;
		this.status = status;
		this.start_time = start_time;
		this.end_time = end_time;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 面值（元）
	 */
	public String getValue() {
		return value;
	}

	/**
	 * first_rule and second_rule are returned as raw text; this class does not interpret them.
	 */
	public String getFirst_rule() {
		return first_rule;
	}

	public String getSecond_rule() {
		return second_rule;
	}

	/**
	 * Start and end are raw timestamp text. Parse them before comparing or formatting.
	 */
	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
