/*
 * Declares an operation that an order in a given state offers: it has a display name, takes a
 * listener, and is run with the tapped view and its list position. The nested listener gets
 * preExecute and one result callback per outcome, each carrying the order, position, view and an
 * action ID.
 */
package com.lanrotor.interfaces;

import android.view.View;

/**
 * 特定状态下的订单可执行的操作
 */
public interface IOrderAction {
	public String getName();
	public void setActionListener(IOrderActionListener orderActionListener);
	public void execute(View view, int position);
	
	/**
	 * IOrderAction的处理结果回调
	 */
	public interface IOrderActionListener{
		public void preExecute();
		public void postExecute(IOrderInfo ruler, int position, View view, int actionID);
		public void onCancelOrderResult(IOrderInfo ruler, int position, View view, int actionID);
		public void onApplyCancelResult(IOrderInfo ruler, int position, View view, int actionID);
		public void onSpecifyServicePersonalChargeResult(IOrderInfo ruler, int position, View view, int actionID);
		public void onDeleteOrderResult(IOrderInfo ruler, int position, View view, int actionID);
		public void onFaceToFaceChargeResult(IOrderInfo ruler, int position, View view, int actionID);
	} 
}
