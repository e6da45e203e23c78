/*
 * Immutable three-string record. What sid and pic mean depends on the list that built it.
 */
package com.lanrotor.bean;

import java.io.Serializable;

/**
 * 店铺图片（4S店图片、新车图片/车型共用）。
 * Serializable：新车图片页把列表放进 Intent。
 */
public class FourBaoShopDetialImagePerson implements Serializable {
	/**
	 * An explicit serialVersionUID keeps Intent extras readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String sid;// 店铺id（新车车型列表里存车型名）
	private String pic;// 图片路径（新车车型列表里存价格）

	public FourBaoShopDetialImagePerson(String id, String sid, String pic) {
		super();
		this.id = id;
		this.sid = sid;
		this.pic = pic;
	}

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getPic() {
		return pic;
	}

}
