/*
 * Immutable insurance car choice holding an id, the plate text and a selected flag fixed at
 * construction.
 */
package com.lanrotor.bean;

/**
 * 投保时可选的车辆：车辆id、车牌号(至少一个字)和是否选中
 */
public class BaoxianCarPerson {
	private String id;
	private String car_number;
	private boolean chose;

	public BaoxianCarPerson(String id, String car_number, boolean chose) {
		super();
		this.id = id;
		this.car_number = car_number;
		this.chose = chose;
	}

	public String getId() {
		return id;
	}

	public String getCar_number() {
		return car_number;
	}

	/**
	 * There is no setter, so changing the selection means building a new object.
	 */
	public boolean isChose() {
		return chose;
	}
}
