/*
 * Connects the SDK to the host activity's lifecycle. onCreate starts the SDK with the activity,
 * registers one Listener for its callbacks and gives that listener the activity as its context.
 * Every other lifecycle and application hook does nothing.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.lorletec.tv.sdk.core.RuYouSDK;

public final class ActivityStubImpl implements IActivityStub{

	/**
	 * Created once per stub, so each onCreate call on this stub registers the same Listener
	 * object.
	 */
	private Listener listener;
	public ActivityStubImpl() {
		listener = new Listener();
	}
	
	@Override
	public final void onCreate(Activity activity) {
		RuYouSDK.init(activity);
		RuYouSDK.addDWBCallbackListener(listener);
		listener.setContext(activity);
	}

	@Override
	public final void onStop(Activity activity) {

	}

	@Override
	public final void onPause(Activity activity) {

	}

	@Override
	public final void onNewIntent(Intent intent) {

	}

	@Override
	public final void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public final void onDestroy(Activity activity) {

	}

	@Override
	public final void onResume(Activity activity) {

	}

	@Override
	public final void onRestart(Activity activity) {

	}

	@Override
	public final void applicationInit(Activity application){
	}

	@Override
	public final void applicationDestroy(Activity application) {
	}

}
