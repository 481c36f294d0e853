/*
 * Receives the SDK's callbacks and routes them to the game through listeners held in static
 * fields. Login and logout go to UserManagerImpl's user listener, input results go to the expand
 * listener through ExpandResponseRunnable, and pay results go to the pay callback and the optional
 * pay-result extension. Because these fields are static, the setters called from ChargerImpl,
 * SFExpandAdapter and UserManagerImpl reach whichever instance the SDK calls. The instance field
 * mActivity, set by ActivityStubImpl, supplies the context for creating users and for the
 * class-loader check.
 */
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

public class Listener extends Activity implements CallBackListener {

	private Context mActivity;
	private static final String TAG = "ruyou";
	/**
	 * Package-visible so that ExpandResponseRunnable reads it directly. Each input request
	 * replaces it.
	 */
	static SFExpandListener expandCallbackResult;
	/**
	 * Set by ChargerImpl before each payment. Pay results go to the most recently set one.
	 */
	private static SFOnlinePayResultListener payCallbackResult;

	private static Object mCustomObject;
	/**
	 * Changed only through setLoginState; onLogin and onLogout here leave it as it is.
	 */
	private static boolean isLogin = false;
	private static int uuid;
	
	/**
	 * Bytes turned into a class name with the platform charset; isPayExtendListenerSupport checks
	 * whether that class can be loaded.
	 */
	private static final byte[] PAY_RESULT_EXPAND_CLASS_NAME= { 99, 111, 109, 46, 98, 101,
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
	
	public void onConnect(boolean connected) {
		Log.e(TAG, "onConnect Flag= " + connected);
		if (connected) {
			RuYouSDK.showToast("手柄连接成功");
		} else {
			RuYouSDK.showToast("手柄断开连接");
		}
	}

	public void onError(String error) {
		Log.e(TAG, "onError error= " + error);
		RuYouSDK.showToast("错误信息：" + error);
	}

	/**
	 * 输入请求的结果，通过扩展回调返回
	 */
	@Override
	public void onInputRequest(String msg, String data) {
		Log.e(TAG, "onInputRequest msg= " + msg + ", data= " + data);
		// Hands the data to the UI thread. msg is only logged.
		runOnUiThread(new ExpandResponseRunnable(this, data));
	}

	public void onKeyCode(int keyCode, int action) {
		Log.e(TAG, "onKeyCode code= " + keyCode + ", action= " + action);
	}

	/**
	 * 登陆并返回用户信息
	 */

	public void onLogin(String uid, final String token) {
		// The SDK user id is Base64 URL-safe encoded before use as the user id. The token serves
		// as both name fields. getBytes uses the platform charset.
		byte[] bytes = uid.getBytes();
		String userId = Base64.encodeBase64URLSafeString(bytes);
		SFOnlineUser user = ISFOnlineUserHoloder.createUser(mActivity, token,
				token, userId);
		// getUserListener is null until setUserListener has run, so a login before that throws
		// here. mCustomObject is the one that the game last handed to login.
		UserManagerImpl.getUserListener().onLoginSuccess(user, mCustomObject);
	}

	@Override
	public void onLogout(String message) {
		// Passes the fixed string "Logout" rather than the SDK message. Like onLogin, it needs
		// setUserListener to have run first.
		UserManagerImpl.getUserListener().onLogout("Logout");
	}

	@Override
	public void onPostData(String data) {
		
	}

	@Override
	@Deprecated
	public void onOperateType(int type) {

	}

	/**
	 * 支付结果回调
	 */

	public void onPayResult(String userId, String productName, int money, int sharePrice,
			int productId, String orderId, String puid, String payCallBackUrl, int payresult,
			String payDesc) {
		Log.e(TAG, "onPayResult returnCode= " + payresult);
		Log.e(TAG, "onPayResult msg= " + payDesc);
		RuYouSDK.showToast(payCallBackUrl);
		// Only code 0 reaches onSuccess and only code 2 reaches onFailed. Any other code is just
		// logged, and neither callback nor the extension fires.
		if (payresult == 0) {
			if (payCallbackResult != null) {
				payCallbackResult.onSuccess("success");
				Log.e(TAG, "pay success");
			}
			payResultExtend("pay_success");
		} else if (payresult == 2) {
			if (payCallbackResult != null) {
				payCallbackResult.onFailed("fail");
				Log.e(TAG, "pay fail");
			}
			payResultExtend("pay_fail");
		} else {
			Log.e(TAG, "其他情况");
		}
	}

	/**
	 * Notifies only when the extension class loads through mActivity's class loader and a listener
	 * has been set. The second argument is always "true".
	 */
	protected void payResultExtend(String payResult) {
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
		// Any exception here is logged as not found and gives false. That includes a missing class
		// or a null mActivity.
		try {
			Class<?> configClass = context.getClassLoader().loadClass(
					new String(PAY_RESULT_EXPAND_CLASS_NAME));
			if (configClass != null) {
				return true;
			}
		} catch (Exception e) {
			Log.w("ruyou", new String(PAY_RESULT_EXPAND_CLASS_NAME) + " not found");
		}
		return false;
	}
}
