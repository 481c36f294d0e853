/*
 * Callback registered through IPayResultExpand, taking a payment result and a value.
 */
package com.belsanex.cn.ganga.helper;

public interface SFPayResultExtendListener {
	void onPayResponse(String payResult, String value);
}
