/*
 * Payment outcome callback carried in PayInfo.payCallback, with a result string either way.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String result);

	void onFailed(String result);
}
