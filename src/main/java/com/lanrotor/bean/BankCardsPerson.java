/*
 * Immutable holder for one bank card's number, holder name and card type, set once through the
 * constructor and read through getters.
 */
package com.lanrotor.bean;

/**
 * 银行卡：卡号、持卡人、卡类型（银行名称），与添加银行卡接口的参数同序。
 */
public class BankCardsPerson {
	private String code;
	private String username;
	private String card_type;

	/**
	 * The argument order is code, username, card_type. All three are String, so swapping two of
	 * them still compiles.
	 */
	public BankCardsPerson(String code, String username, String card_type) {
		super();
		this.code = code;
		this.username = username;
		this.card_type = card_type;
	}

	/**
	 * 卡号
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 持卡人姓名
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 卡类型（银行名称）
	 */
	public String getCard_type() {
		return card_type;
	}
}
