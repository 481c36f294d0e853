/*
 * Turns the game's expand request into an SDK text-input request. For type "shuru" it reads input
 * settings from the nested param JSON, stores the game's callback in Listener and calls
 * sendRequestInput; the answer comes back later through Listener.onInputRequest. It always returns
 * null.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.IExpand;
import com.belsanex.cn.ganga.helper.SFExpandListener;
import com.lorletec.tv.sdk.core.RuYouSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SFExpandAdapter implements IExpand {
	
	private SFExpandListener mCallBack = null;
	
	/**
	 * These are instance fields, so a key missing from param keeps its value from this adapter's
	 * previous request, or these starting values.
	 */
	String inputId = "11";
	String originalText = "22";
	String type = "1";
	String maxLen = "33";
	Boolean bMultiLine = false;

	@Override
	public String expand(Context ctx, String data, Map params) {
		
		try {
			// The data is the whole JSON request. Its "type" key picks the action, and any other
			// value returns null with no effect.
			JSONObject request = new JSONObject(data);
			
			String typeStr = request.getString("type");
			Log.e("ruyou", "type= " + typeStr);
			if (typeStr.equals("shuru")) {
				// Stored even when it is null, and a null value clears the expand listener in
				// Listener.
				mCallBack = (SFExpandListener) params.get("callback1");
				String paramStr = request.getString("param");
				
				// A malformed param is only logged, and the request is still sent with the values
				// set so far.
				try {
					JSONObject param = new JSONObject(paramStr);
					
					if(param.has("inputId")){
						inputId = param.getString("inputId");
					}
					if(param.has("originalText")){
						originalText = param.getString("originalText");
					}
					if(param.has("type")){
						// The nested "type" is what sendRequestInput receives.
						type = param.getString("type");
					}
					if(param.has("maxLen")){
						maxLen = param.getString("maxLen");
					}
					if(param.has("bMultiLine")){
						String bMultiLineStr= param.getString("bMultiLine");
						// Only "0", compared ignoring case, turns multi-line on.
						if(bMultiLineStr.equalsIgnoreCase("0")){
							bMultiLine = true;
						}else{
							bMultiLine = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.e("ruyou", "inputId= " + inputId);
				Log.e("ruyou", "originalText= " + originalText);
				Log.e("ruyou", "type= " + type);
				Log.e("ruyou", "maxLen= " + maxLen);
				Log.e("ruyou", "bMultiLine= " + bMultiLine);
				
				Listener.setExpandCallbackResult(mCallBack);
				
				// A missing type or param key in the outer request throws JSONException before
				// this call, so nothing is sent.
				RuYouSDK.sendRequestInput(inputId, originalText, Integer.valueOf(type), Integer.valueOf(maxLen), bMultiLine);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
