/*
 * Immutable voucher-code record; number, status, creation time and QR image path are kept as the
 * text the constructor receives, and the time is not parsed.
 */
package com.lanrotor.bean;

/**
 * 加油券码：券号、状态、生成时间、二维码图片路径
 */
public class QuanMaPerson {
	private String number;
	private String status;
	private String create_time;
	private String qr;

	public QuanMaPerson(String number, String status, String create_time,
			String qr) {
		super();
		this.number = number;
		this.status = status;
		this.create_time = create_time;
		this.qr = qr;
	}

	public String getNumber() {
		return number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getQr() {
		return qr;
	}
}
