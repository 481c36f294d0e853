/*
 * Runs an Alipay payment on a new background thread. It posts the order number to the signing
 * endpoint, reads the sign field from the JSON reply and hands it to PayTask with the SDKManager's
 * activity. It then maps the result status to the callback, which fires on that worker thread, not
 * the UI thread.
 */
package com.lorletec.tv.sdk.util.pay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AiliPay {
	public static final String AILISIGN_URL = "https://api.pay-gateway.example/gameboxer-api/tradeOrder/aliPaySign";
	public static void pay(final String orderNumber,final HttpCallBack callBack){
		new Thread(){
			public void run() {
				String sign = null;
				Map<String, String> param = new HashMap<String, String>();
				param.put("orderNumber", orderNumber);
				String orderInfo = HttpUtil.post(AILISIGN_URL, param , null);
				
				DWBLOG.e("DWBPay ...orderInfo="+orderInfo);
				
				// An empty reply reports code -1; a reply without a sign, including one that fails
				// to parse, reports code 1.
				if(TextUtils.isEmpty(orderInfo)){
					callBack.onError(-1, "系統错误");
				}else{
					JSONObject obj;
					try {
						obj = new JSONObject(orderInfo);
						sign = obj.optString("sign");
						DWBLOG.e("DWBPay ...sign not null");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(TextUtils.isEmpty(sign)){
						callBack.onError(1, "支付失败");
					}else{
						final PayTask alipay = new PayTask(SDKManager.getInstance().getActivity());
						// PayTask.pay returns only when the payment flow ends, so this must stay
						// off the main thread; status 6001 maps to error code 2 and every other
						// non-success status to code 1.
						String result = alipay.pay( sign, true);
				        ALIPayResult payResult = new ALIPayResult(result);
				        String resultStatus = payResult.getResultStatus();
				        // 判断resultStatus 为9000则代表支付成功
				        JSONObject jsonObject = new JSONObject();
				        if (TextUtils.equals(resultStatus, "9000")) {
				            callBack.onSuccess(jsonObject);
				        } else {
				            if (TextUtils.equals(resultStatus, "6001")) {
				            	callBack.onError(2, "支付取消");
				            } else {
				                // 其他值就可以判断为支付失败
				            	callBack.onError(1, "支付失败");
				            }
				        }
					}
				}
			}
		}.start();
	}
}
