/*
 * One violation record whose fields are fixed at construction except chose, the one field with a
 * setter, so its selection can change on the same object without rebuilding it.
 */
package com.lanrotor.bean;

/**
 * 一条违章记录。create_time 存的是违章时间（接口的 peccancy_time）；chose 表示代缴订单里是否选中。
 */
public class IllegalPerson {

	private String id;
	private String title;// 违章行为
	private String score;// 扣分（整数文本）
	private String fine;// 罚款，如 "200.00"
	private String addr;
	private String status;// 1 未处理 2 代缴中 3 已处理
	private String create_time;
	/**
	 * Starts with whatever the constructor receives; because the object is shared by reference, a
	 * setChose call is seen by every holder of it.
	 */
	private boolean chose;

	public IllegalPerson(String id, String title, String score, String fine,
			String addr, String status, String create_time, boolean chose) {
		super();
		this.id = id;
		this.title = title;
		this.score = score;
		this.fine = fine;
		this.addr = addr;
		this.status = status;
		this.create_time = create_time;
		this.chose = chose;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getScore() {
		return score;
	}

	public String getFine() {
		return fine;
	}

	public String getAddr() {
		return addr;
	}

	public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public boolean isChose() {
		return chose;
	}

	public void setChose(boolean chose) {
		this.chose = chose;
	}

}
