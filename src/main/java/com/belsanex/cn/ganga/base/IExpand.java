/*
 * Extension point that SFOnlineHelper.extend loads by reflection and whose string result it
 * returns.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.Map;

public interface IExpand {
	String expand(Context ctx, String data, Map params);
}
