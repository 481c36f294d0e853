/*
 * Headless fragment that forwards its host activity's start, stop and destroy callbacks to the
 * SDKManager singleton, and on stop also sends a broadcast intent.
 */
package com.lorletec.tv.sdk.core.lifecycle;

import android.app.Fragment;
import android.content.Intent;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;

public class LifeCyrcleFragment extends Fragment {
	
	@Override
	public void onStart() {
		super.onStart();
		SDKManager.getInstance().onStart();
	}
	
	@Override
	public void onStop() {
		DWBLOG.e("LifeCyrcleFragment onStop");
		// The broadcast goes out before super.onStop() and the manager's onStop, so receivers hear
		// it first.
		Intent imIntent = new Intent("com.ruyou.sdk.need");
		getActivity().sendBroadcast(imIntent);
		super.onStop();
		SDKManager.getInstance().onStop();
	}
	@Override
	public void onDestroy() {
		DWBLOG.e("LifeCyrcleFragment onDestroy");
		super.onDestroy();
		SDKManager.getInstance().onDestroy();
	}
}
