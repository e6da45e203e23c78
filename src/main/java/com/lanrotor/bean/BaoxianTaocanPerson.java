/*
 * Holds one package offer: a picture reference, a code, several price strings, content text and
 * two flags. Everything is set in one constructor and reachable through getters and setters.
 */
package com.lanrotor.bean;

public class BaoxianTaocanPerson {
	private String pic;
	private String code;
	/**
	 * The old price, the current price and the three split prices are separate Strings; nothing
	 * here checks that they add up.
	 */
	private String oldprice;
	private String price;
	private String pricejq;
	private String pricecc;
	private String pricesy;
	private String content;
	/**
	 * The boolean fields are named isReady and isRepeat, and their accessors are
	 * isReady()/setReady() and isRepeat()/setRepeat(). Bean-style tools therefore see properties
	 * named ready and repeat.
	 */
	private boolean isReady;
	private boolean isRepeat;

	/**
	 * All ten values are required, and the two flags take only what the caller passes.
	 */
	public BaoxianTaocanPerson(String pic, String code, String oldprice, String price, String pricejq, String pricecc, String pricesy, String content, boolean isReady, boolean isRepeat) {
		super();
		this.pic = pic;
		this.code = code;
		this.oldprice = oldprice;
		this.price = price;
		this.pricejq = pricejq;
		this.pricecc = pricecc;
		this.pricesy = pricesy;
		this.content = content;
		this.isReady = isReady;
		this.isRepeat = isRepeat;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPricejq() {
		return pricejq;
	}

	public void setPricejq(String pricejq) {
		this.pricejq = pricejq;
	}

	public String getPricecc() {
		return pricecc;
	}

	public void setPricecc(String pricecc) {
		this.pricecc = pricecc;
	}

	public String getPricesy() {
		return pricesy;
	}

	public void setPricesy(String pricesy) {
		this.pricesy = pricesy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}
	
	public boolean isRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

}
