/*
 * Car model choice whose name and market price are fixed. Its selected flag can be toggled through
 * setIschose.
 */
package com.lanrotor.bean;

/**
 * 投保选车型列表的一项：车型名称、市场价和是否选中
 */
public class CarNamePerson {
	private String name;
	private String price;
	private boolean ischose;

	public CarNamePerson(String name, String price, boolean ischose) {
		super();
		this.name = name;
		this.price = price;
		this.ischose = ischose;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public boolean isIschose() {
		return ischose;
	}

	/**
	 * Only the flag is mutable, so a list moves the selection by clearing one item and setting
	 * another.
	 */
	public void setIschose(boolean ischose) {
		this.ischose = ischose;
	}
}
