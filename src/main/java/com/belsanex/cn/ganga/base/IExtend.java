/*
 * Passes game data to a channel adapter, either by type and value or as five role strings.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

public interface IExtend {
	void setData(Context context, String type, Object param);

	void setRoleData(Context context, String arg1, String arg2, String arg3, String arg4, String arg5);
}
