/*
 * Receives the outcome of building an order: the order, or an error message with its exception.
 */
package com.belsanex.cn.ganga.base;

public interface DoAfter {
	void afterSuccess(SFOrder order);

	void afterFailed(String error, Exception exception);
}
