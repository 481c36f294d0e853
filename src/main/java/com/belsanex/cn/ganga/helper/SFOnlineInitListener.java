/*
 * Receives the result of SFOnlineHelper.onCreate: "success" with an empty value, or "fail" with
 * the error message.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String tag, String value);
}
