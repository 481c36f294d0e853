package com.belsanex.cn.ganga.ruyou.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.base64.Base64;
import com.belsanex.cn.ganga.helper.SFExpandListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.helper.SFPayResultExtendListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.RuYouSDK;

/**
 * Receives every RuYouSDK callback and forwards results to listeners held in static fields. It
 * extends Activity only to use runOnUiThread.
 */
public class Listener extends Activity implements CallBackListener {

	private Context mActivity;
	private static final String TAG = "ruyou";
	static SFExpandListener expandCallbackResult;
	private static SFOnlinePayResultListener payCallbackResult;

	private static Object mCustomObject;
	private static boolean isLogin = false;
	private static int uuid;
	
	/**
	 * Holds the name of the class whose presence enables the pay-result extension callback.
	 */
	private static final byte[] STRING_NAME_1= { 99, 111, 109, 46, 98, 101,
		108, 115, 97, 110, 101, 120, 46, 99, 110, 46, 103, 97, 110, 103, 97, 46,
		98, 97, 115, 101, 46, 73, 80, 97, 121, 82, 101, 115, 117, 108, 116, 69,
		120, 112, 97, 110, 100 };
	
	public static boolean checkLogin() {
		return isLogin;
	}

	public static void setLoginState(boolean value) {
		isLogin = value;
	}

	public static int getUuid() {
		return uuid;
	}

	public static void setExpandCallbackResult(SFExpandListener expandCallbackResult){
		Listener.expandCallbackResult = expandCallbackResult;
	}
	
	public static void setPayCallbackResult(SFOnlinePayResultListener payCallbackResult){
		Listener.payCallbackResult = payCallbackResult;
	}

	public static void setCustomObject(Object customObject){
		Listener.mCustomObject = customObject;
	}
	
	public void setContext(Context act) {
		mActivity = act;
	}
	
	public void onConnect(boolean arg0) {
		Log.e(TAG, "onConnect Flag= " + arg0);
		if (arg0) {
			RuYouSDK.showToast("手柄连接成功");
		} else {
			RuYouSDK.showToast("手柄断开连接");
		}
	}

	public void onError(String arg0) {
		Log.e(TAG, "onError error= " + arg0);
		RuYouSDK.showToast("错误信息：" + arg0);
	}

	/**
	 * 输入请求的结果，通过扩展回调返回
	 */
	@Override
	public void onInputRequest(String arg0, String arg1) {
		Log.e(TAG, "onInputRequest msg= " + arg0 + ", data= " + arg1);
		// The expand listener is invoked on the UI thread, not the SDK callback thread.
		runOnUiThread(new ExpandResponseRunnable(this, arg1));
	}

	public void onKeyCode(int arg0, int arg1) {
		Log.e(TAG, "onKeyCode code= " + arg0 + ", action= " + arg1);
	}

	/**
	 * 登陆并返回用户信息
	 */

	public void onLogin(String arg0, final String arg1) {
		// The SDK user id is Base64 URL-safe encoded before use as the user id. arg1 serves as
		// both name fields. getBytes uses the platform charset.
		byte[] bytes = arg0.getBytes();
		String userId = Base64.encodeBase64URLSafeString(bytes);
		SFOnlineUser user = ISFOnlineUserHoloder.createUser(mActivity, arg1,
				arg1, userId);
		// getUserListener is null until setUserListener has run, so a login before that throws
		// here. mCustomObject is the one that the game last handed to login.
		UserManagerImpl.getUserListener().onLoginSuccess(user, mCustomObject);
	}

	@Override
	public void onLogout(String message) {
		UserManagerImpl.getUserListener().onLogout("Logout");
	}

	@Override
	public void onPostData(String data) {
		
	}

	@Override
	@Deprecated
	public void onOperateType(int arg0) {

	}

	/**
	 * 支付结果回调
	 */

	public void onPayResult(String arg0, String arg1, int arg2, int arg3,
			int arg4, String arg5, String arg6, String arg7, int arg8,
			String arg9) {
		Log.e(TAG, "onPayResult returnCode= " + arg8);
		Log.e(TAG, "onPayResult msg= " + arg9);
		RuYouSDK.showToast(arg7);
		// Only return code 0 counts as success and only 2 as failure. Any other code notifies
		// neither listener.
		if (arg8 == 0) {
			if (payCallbackResult != null) {
				payCallbackResult.onSuccess("success");
				Log.e(TAG, "pay success");
			}
			payResultExtend("pay_success");
		} else if (arg8 == 2) {
			if (payCallbackResult != null) {
				payCallbackResult.onFailed("fail");
				Log.e(TAG, "pay fail");
			}
			payResultExtend("pay_fail");
		} else {
			Log.e(TAG, "其他情况");
		}
	}

	protected void payResultExtend(String payResult) {
		// The extension listener is called only if the named class can be loaded through
		// mActivity's class loader. mActivity must be set by setContext first.
		if(isPayExtendListenerSupport(mActivity)){
			SFPayResultExtendListener payResultExtendListener = PayResultExtendFactory.getPayResultExtendListener();
			if(payResultExtendListener != null){
				payResultExtendListener.onPayResponse(payResult,"true");
			}
		}
		
	}
	
	/**
	 * 检查能否加载支付结果扩展接口类
	 */
	private boolean isPayExtendListenerSupport(Context context) {
		// A load failure is logged as a warning and treated as "not supported" rather than
		// rethrown.
		try {
			Class configClass = context.getClassLoader().loadClass(
					new String(STRING_NAME_1));
			if (configClass != null) {
				return true;
			}
		} catch (Exception e) {
			Log.w("ruyou",
					new StringBuilder(String.valueOf(new String(
							STRING_NAME_1))).append(" not found").toString());
		}
		return false;
	}
}
