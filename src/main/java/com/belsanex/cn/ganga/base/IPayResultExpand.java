/*
 * Registers a listener for extra payment-result data on a channel adapter.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;

import com.belsanex.cn.ganga.helper.SFPayResultExtendListener;

public interface IPayResultExpand {
	void setPayResultExtendListener(Context ctx, SFPayResultExtendListener listener);
}
