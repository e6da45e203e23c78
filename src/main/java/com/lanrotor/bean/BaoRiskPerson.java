/*
 * Holds four String values, set at construction and read or replaced through getters and setters.
 */
package com.lanrotor.bean;

public class BaoRiskPerson {

	/**
	 * The only constructor overwrites these empty-string defaults, so a null argument leaves the
	 * field null.
	 */
	private String key = "";
	private String premium = "";
	private String valueSummary = "";
	private String summary = "";

	public BaoRiskPerson(String key, String premium, String valueSummary, String summary) {
		super();
		this.key = key;
		this.premium = premium;
		this.valueSummary = valueSummary;
		this.summary = summary;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getValueSummary() {
		return valueSummary;
	}

	public void setValueSummary(String valueSummary) {
		this.valueSummary = valueSummary;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
