/*
 * Defines an order state as a display name plus the list of IOrderAction objects available in that
 * state. The constants pair Chinese display names with numeric status codes. The codes are not
 * declared in ascending order, and their values do not follow the order of the lifecycle.
 */
package com.lanrotor.interfaces;

import java.util.List;

/**
 * 订单状态接口
 */
public interface IOrderState {
	public static final String ORDER_STATUS_NAME_TO_PAY = "待付款";
	public static final String ORDER_STATUS_NAME_APPLYING_CANCEL = "申请取消订单中";
	public static final String ORDER_STATUS_NAME_TO_VALUATE = " 待评价";
	public static final String ORDER_STATUS_NAME_RATED = "已评价";
	public static final String ORDER_STATUS_NAME_CANCELED = "已取消";
	public static final String ORDER_STATUS_NAME_TO_SERVICE = "待服务";
	public static final String ORDER_STATUS_NAME_COMPLETED = "已完成";
	public static final String ORDER_STATUS_NAME_HUMAN_SERVICE = "人工服务";
	public static final String ORDER_STATUS_NAME_PAID = "已付款";
	public static final String ORDER_STATUS_NAME_BARGAIN = "议价中";
	public static final String ORDER_STATUS_APPLY_CANCEL_REFUSED = "拒绝取消订单";

	public static final int CODE_ORDER_CANCELED = 0; // 已取消
	public static final int CODE_ORDER_BARGAIN = 5; // 议价中
	public static final int CODE_ORDER_TO_PAY = 10;	// 待付款
	public static final int CODE_ORDER_TO_SERVICE_AUTO_NEW_CAR_INSURANCE = 6; //待服务（新车保险）
	/**
	 * CODE_ORDER_PAID and CODE_ORDER_TO_SERVICE_ONLINE_PAY share the value 20, so the code alone
	 * cannot tell them apart, and a switch can list 20 only once.
	 */
	public static final int CODE_ORDER_PAID = 20; // 已付款
	public static final int CODE_ORDER_TO_SERVICE_ONLINE_PAY = 20;	// 待服务（在线支付类型）
	public static final int CODE_ORDER_TO_SERVICE_FACE_TO_FACE_CHARGE = 21;	// 待服务（面对面支付类型）
	public static final int CODE_ORDER_CANCELING = 45; // 申请取消订单中
	/**
	 * Two separate codes, 41 and 42, both mean awaiting evaluation.
	 */
	public static final int CODE_ORDER_TO_VALUATE = 41; // 待评价
	public static final int CODE_ORDER_TO_VALUATE2 = 42; // 待评价
	public static final int CODE_ORDER_RATED = 50;	 // 已评价
	public static final int CODE_ORDER_CANCEL_REFUSE = 48; //拒绝取消订单
	public static final int CODE_ORDER_HUMAN_SERVICE = 66; //人工处理
	public static final int CODE_ORDER_FINISHED = 65; // 订单已完成
	
	public String getName();
	public List<IOrderAction> getOrderActions(); 
}
