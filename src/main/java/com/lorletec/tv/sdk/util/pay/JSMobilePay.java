/*
 * Wraps an iFlytek UBP sole-SDK payment behind a lazy initialization step. pay() either builds
 * SDKParams from the caller's values and the SDKManager activity and starts payment, or, when not
 * yet initialized, runs init. On success, init sets the flag and calls pay again with the same
 * arguments. Each pay call reports a jsmobile_pay event through NativeHelper on entry, and again
 * after a payment is started.
 */
package com.lorletec.tv.sdk.util.pay;

import android.app.Activity;

import com.iflytek.pay.SDKPayType;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.ubplib.UBP;
import com.iflytek.ubplib.model.SDKParams;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSMobilePay {
  /**
   * Shared by all calls and set only from the init callbacks; it stays false after a failed init,
   * so the next pay retries init.
   */
  private static boolean canPay = false;

  protected static String pay(final String user_id,final String feecodeId,final int price,final String payCode,final HttpCallBack callBack) {
    postData();
    if (canPay) {
      SDKParams sdkParams = new SDKParams();
      Activity act = SDKManager.getInstance().getActivity();
      sdkParams.setActivity(act);
      sdkParams.setUserId(user_id);
      sdkParams.setFeecodeId(feecodeId);
      sdkParams.setPayPrice(price);
      sdkParams.setPayCode(payCode);

      UBP.getPayCtrl(SDKPayType.P_SDK_Sole).pay(sdkParams.build(), new IPayCallback() {
        @Override
        public void onSuccess(Map<String, Object> arg) {
          SDKManager.getInstance().showToast("支付成功");
          callBack.onSuccess(new JSONObject());
        }

        @Override
        public void onFailed(Map<String, Object> arg) {
          SDKManager.getInstance().showToast("支付失败");
          callBack.onError(1, "支付失败");
        }

        @Override
        public void onCancel(Map<String, Object> arg) { //支付取消
          callBack.onError(2, "支付取消");
        }
      });
      // This second report is sent right after the pay request is issued, without waiting for the
      // payment callbacks.
      postData();

    } else {
      init(SDKManager.getInstance().getActivity(),user_id,feecodeId,price,payCode,callBack);
    }
    // The returned string is always empty; outcomes arrive only through callBack.
    return "";
  }

  private static void postData() {
    //请求接口上报数据
    Map<String, Object> param = new HashMap<String, Object>();

    NativeHelper.postData(PostDataHandleUtil.createData("jsmobile_pay",param));
  }


  private static void init(final Activity act,final String user_id,final String feecodeId,final int price,final String payCode,final HttpCallBack callBack) {
    SDKParams sdkParams = new SDKParams().setContext(act);
    UBP.getPayCtrl(SDKPayType.P_SDK_Sole)
      .init(sdkParams.build(), new IInitCallback() {
        @Override
        public void onSuccess(Map<String, Object> arg0) {
          canPay = true;
          SDKManager.getInstance().showToast("初始化成功");
          pay(user_id,feecodeId,price,payCode,callBack);
        }

        @Override
        public void onFailed(Map<String, Object> arg0) {
          canPay = false;
          callBack.onError(1, "当前系统无法支付");
          SDKManager.getInstance().showToast("初始化失敗");
        }
      });
  }
}
