/*
 * Shared row model with five text fields. Only tips can change after construction, through
 * setTips.
 */
package com.lanrotor.bean;

/**
 * 保养方案一项：零件、机油/机滤选项、优质方案、订单项目、优惠券共用。
 * 选项行中 tips 存价格，key 存选项id。
 */
public class FourBaoCasePerson {

	private String is_select;// "1" 可选择
	private String tips;// 提示/已选名称/价格
	private String value;
	private String key;
	private String name;

	public FourBaoCasePerson(String is_select, String tips, String value, String key, String name) {
		super();
		this.is_select = is_select;
		this.tips = tips;
		this.value = value;
		this.key = key;
		this.name = name;
	}

	public String getIs_select() {
		return is_select;
	}

	public String getTips() {
		return tips;
	}

	/**
	 * Lets tips be replaced, for example with a chosen option's name, without rebuilding the row.
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

}
