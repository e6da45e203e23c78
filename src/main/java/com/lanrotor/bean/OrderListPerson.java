/*
 * Order list item whose server fields are fixed at construction, while check, the one field with a
 * setter, holds the row's selection so edit mode can tick and untick orders on the same objects.
 */
package com.lanrotor.bean;

/**
 * 我的订单列表项。check 为编辑模式下是否选中（本地状态，不来自服务器）。
 */
public class OrderListPerson {
	/**
	 * The constructor sits above the field declarations; check is passed in so a freshly built
	 * list can start with every row unselected (false) or preselected.
	 */
	public OrderListPerson(String id, String gid, String type, String uid,
			String num, String total_price, String status, String name,
			String pic, String sid, boolean check) {
		super();
		this.id = id;
		this.gid = gid;
		this.type = type;
		this.uid = uid;
		this.num = num;
		this.total_price = total_price;
		this.status = status;
		this.name = name;
		this.pic = pic;
		this.sid = sid;
		this.check = check;
	}
	private String id;
	private String gid;
	private String type;
	private String uid;
	private String num;
	private String total_price;
	private String status;
	private String name;
	private String pic;
	private String sid;
	private boolean check;

	public String getId() {
		return id;
	}
	public String getGid() {
		return gid;
	}
	public String getNum() {
		return num;
	}
	public String getTotal_price() {
		return total_price;
	}
	public String getStatus() {
		return status;
	}
	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getSid() {
		return sid;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
