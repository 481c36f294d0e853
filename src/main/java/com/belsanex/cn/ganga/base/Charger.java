package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.UUID;

public abstract class Charger implements ICharger {

	/**
	 * Makes an order with a fresh id and hands it to doAfter; a failure on the way goes to
	 * afterFailed.
	 */
	protected void createOrder(Context context, PayInfo payInfo, DoAfter doAfter, Object customObject) {
		try {
			SFOrder order = new SFOrder();
			// A random UUID as 32 hex digits, with the dashes removed.
			order.orderId = UUID.randomUUID().toString().replace("-", "");
			// An exception thrown by afterSuccess is also caught and then reported to afterFailed.
			doAfter.afterSuccess(order);
		} catch (Exception e) {
			doAfter.afterFailed(e.getMessage(), e);
		}
	}
}
