/*
 * Holds one car list entry as six Strings, with a getter and setter for each.
 */
package com.lanrotor.bean;

public class NewCarBuyCarlistPerson {
	private String id;
	private String carlog;
	private String carname;
	private String price;
	/**
	 * The reduced price is a String stored as received; nothing here parses it or compares it with
	 * price.
	 */
	private String ycmdownprice;
	private String series_name;

	/**
	 * The full form, which also sets series_name; otherwise it is the same as the five-argument
	 * constructor.
	 */
	public NewCarBuyCarlistPerson(String id, String carlog, String carname, String price, String ycmdownprice, String series_name) {
		super();
		this.id = id;
		this.carlog = carlog;
		this.carname = carname;
		this.price = price;
		this.ycmdownprice = ycmdownprice;
		this.series_name = series_name;
	}

	/**
	 * The five-argument form leaves series_name null, so getSeries_name() returns null for entries
	 * built this way. Check for null before displaying it or calling string methods on it.
	 */
	public NewCarBuyCarlistPerson(String id, String carlog, String carname, String price, String ycmdownprice) {
		super();
		this.id = id;
		this.carlog = carlog;
		this.carname = carname;
		this.price = price;
		this.ycmdownprice = ycmdownprice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarlog() {
		return carlog;
	}

	public void setCarlog(String carlog) {
		this.carlog = carlog;
	}

	public String getCarname() {
		return carname;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getYcmdownprice() {
		return ycmdownprice;
	}

	public void setYcmdownprice(String ycmdownprice) {
		this.ycmdownprice = ycmdownprice;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

}
