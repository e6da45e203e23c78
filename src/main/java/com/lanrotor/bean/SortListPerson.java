/*
 * Immutable filter row; only text is read back through a getter, and id is stored as passed.
 */
package com.lanrotor.bean;

/**
 * 商户列表下拉筛选的一行（区域、分类、排序）。
 */
public class SortListPerson {

	private String text;// 显示的文字
	private String id;// 备用编号，目前都传 ""

	public SortListPerson(String text, String id) {
		super();
		this.text = text;
		this.id = id;
	}

	public String getText() {
		return text;
	}

}
