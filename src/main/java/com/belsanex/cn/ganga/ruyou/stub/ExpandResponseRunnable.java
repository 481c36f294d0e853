/*
 * Delivers a text-input result to the stored expand listener: null data is reported as "fail", and
 * any other data as "success" with the text. The listener argument is not kept.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.util.Log;

final class ExpandResponseRunnable implements Runnable {
	
	private final String message;
	
	ExpandResponseRunnable(Listener listener, String message) {
		this.message = message;
	}

	public final void run() {
		if (Listener.expandCallbackResult != null) {
			if (message == null) {
				Listener.expandCallbackResult.onResponse("fail", message);
			} else {
				Log.e("ruyou", "data= " + message);
				Listener.expandCallbackResult.onResponse("success", message);
			}
		}
	}
}
