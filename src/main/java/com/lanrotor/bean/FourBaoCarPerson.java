/*
 * Row model for brand, series, model and owned-car lists. title and chose have setters and can
 * change after construction, while the other five fields stay fixed.
 */
package com.lanrotor.bean;

import java.io.Serializable;

/**
 * 品牌/车系/车型/我的车 一行（4S保养与新车共用）。
 * title 按页面不同存字母、价格或选中状态；chose 为当前选中行。
 * Serializable：新车图片页把列表放进 Intent。
 */
public class FourBaoCarPerson implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized lists readable as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title;// 字母/价格/状态
	private String id;
	private String name;
	private String pic;// 图片
	private String buytime;// 购车时间
	private String drivekm;// 行驶里程
	private boolean chose;// 是否选中

	public FourBaoCarPerson(String title, String id, String name, String pic, String buytime, String drivekm, boolean chose) {
		super();
		this.title = title;
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.buytime = buytime;
		this.drivekm = drivekm;
		this.chose = chose;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getBuytime() {
		return buytime;
	}

	public String getDrivekm() {
		return drivekm;
	}

	public boolean isChose() {
		return chose;
	}

	/**
	 * This flag only marks this row. Nothing here clears the other rows, so the caller has to keep
	 * a single row selected.
	 */
	public void setChose(boolean chose) {
		this.chose = chose;
	}

}
