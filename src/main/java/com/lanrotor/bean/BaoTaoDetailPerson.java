/*
 * Immutable triple holding one coverage's label, premium and chosen value, all as text.
 */
package com.lanrotor.bean;

/**
 * 套餐中的一个险种：名称、投保选择(“1”投保/“0”不投保/额度)、保费
 */
public class BaoTaoDetailPerson {
	private String label;
	private String premium;
	private String value;

	/**
	 * In the constructor, premium comes before value.
	 */
	public BaoTaoDetailPerson(String label, String premium, String value) {
		super();
		this.label = label;
		this.premium = premium;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getPremium() {
		return premium;
	}

	public String getValue() {
		return value;
	}
}
