/*
 * Callback receiving a tag and a value string.
 */
package com.belsanex.cn.ganga.helper;

public interface SFExpandListener {
	void onResponse(String tag, String value);
}
