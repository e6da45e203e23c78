/*
 * Immutable id and name pair. FourBaoShopDialogAdapter displays only the name, and the id is read
 * back by whoever takes the selection.
 */
package com.lanrotor.bean;

/**
 * 弹出列表的一个选项：id和显示的名称(城区、排序、时段、查询方式等)
 */
public class FourBaoShopAreaPerson {
	private String id;
	private String name;

	public FourBaoShopAreaPerson(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
