/*
 * Defines the contract every order type implements. It offers getters for times, prices, car
 * coins, contact and waiter details, evaluation, coupon and type, plus a raw key-value view
 * through getMap. Extending Serializable lets an order travel in Intent extras or be saved in a
 * Bundle. setOrderState is the one setter: it takes a numeric status code and an IOrderAction
 * listener.
 */
package com.lanrotor.interfaces;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 各类型的订单的父接口
 */
@SuppressWarnings("serial")
public interface IOrderInfo extends Serializable {
	
	/**
	 * Key strings for the map returned by getMap().
	 */
	public static final String MAP_KEY_ID = "id";
	public static final String MAP_KEY_ORDER_ID = "order_id";
	public static final String MAP_KEY_ADD_TIME = "addTime";
	public static final String MAP_KEY_CAR_NAME = "car_name";
	public static final String MAP_KEY_GOODS_ID = "goods_id";
	public static final String MAP_KEY_TRUE_NAME = "true_name";
	public static final String MAP_KEY_MOBILE = "mobile";
	public static final String MAP_KEY_ADDRESS = "address";
	public static final String MAP_KEY_CONTACT = "contact";
	public static final String MAP_KEY_TOTAL_PRICE = "totalPrice";
	public static final String MAP_KEY_COIN_TOTALPRICE = "coin_totalPrice";
	public static final String MAP_KEY_ORDER_STATUS = "order_status";
	public static final String MAP_KEY_ORDER_TYPE = "order_type";
	public static final String MAP_KEY_COUPON_LIST = "coupon_list";
	public static final String MAP_KEY_OF_ID = "of_id";
	public static final String MAP_KEY_SERVICE_EVALUATE = "service_evaluate";
	public static final String MAP_KEY_EVALUATE_INFO = "evaluate_info";
	public static final String MAP_KEY_WAITER_PHOTO = "waiter_photo";
	public static final String MAP_KEY_WAITER_TRUE_NAME = "waiter_true_name";
	public static final String MAP_KEY_WAITER_MOBILE = "waiter_mobile";
	public static final String MAP_KEY_CAR_NUMBER = "car_number";

	public static final String MAP_KEY_TIME = "time";

	
	/** 获取订单添加的时间 */
	String getAddTime();
	/** 获取订单号 */
	String getOrderNo();
	/** 获取订单需要服务时间长度 */
	String getTimeDuration();
	String getGeneralServiceContent();
	double getEvaluationScore();
	String getEvaluationContent();
	/**
	 * getTotalPrice and getUsedCouponId return boxed types, unlike the primitive getters, so they
	 * can carry null.
	 */
	Double getTotalPrice();
	double getCoinTotalPrice();
	boolean isToPay();
	/**
	 * getOrderStatus gives the numeric code, while getOrderState gives the state object whose
	 * actions can be listed.
	 */
	int getOrderStatus();
	IOrderState getOrderState();
	boolean isRated();
	String getPayMode();
	double getRmbPayFee();
	int getCarCoinUsed();
	int getCarCoinsAvailable();
	int getCarCoinsTotal();
	String  getMobile();
	String  getContact();
	String  getCarName();
	String  getAddress();
	String  getTime();
	String  getWaiterPhoto();
	String  getWaiterTrueName();
	String  getWaiterMobile();
	long getOrderID();
	String  getCarNumber();
	Map<String, Object> getMap();
	/** 获取订单的类型 */
	String getOrderType();
	/** 获取订单类型中文名称 */
	String getOrderTypeName();
	/** 获取使用的优惠券ID */
	Long getUsedCouponId();
	/** 获取使用的优惠券名称  */
	String getUsedCouponName();
	/** 设置订单状态 */
	void setOrderState(int orderState, IOrderAction.IOrderActionListener orderActionListener);
	boolean isViolationPayType();
	String getStatusName(int orderStatus);
	long getGoodsID();
	HashMap<String, String> getContents();
}
