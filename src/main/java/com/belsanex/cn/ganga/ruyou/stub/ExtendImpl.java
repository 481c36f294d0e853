/*
 * Accepts role and extra data from the game and discards it, because both bodies are empty.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IExtend;

public final class ExtendImpl implements IExtend{

	@Override
	public final void setData(Context context, String type, Object param) {
	}

	@Override
	public final void setRoleData(Context context, String arg1, String arg2, String arg3,
			String arg4, String arg5) {
		
	}
}
