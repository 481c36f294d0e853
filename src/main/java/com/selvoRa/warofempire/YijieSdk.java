/*
 * YijieSdk is a single shared bridge from the Unity game to the channel helpers. Init stores a
 * Unity object name and a method name, and OnInitFinished sends "id-key" to that pair.
 * GetRuyouInput builds a JSON input-dialog request for SFOnlineHelper.extend and forwards each
 * reply to Unity. Most other methods delegate to GameActivity.sActivity, which must be set before
 * they are called.
 */
package com.selvoRa.warofempire;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFExpandListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YijieSdk {
	public static final String	ChannelKey		= "com.belsanex.channelid";
	private String 				mUnityRecvObj	= null;										//unity 中游戏中接受回调对象	
	private String 				mUnityFuncName	= null;	
	
	private static YijieSdk sInstance	= null;							//单例本对象

	private YijieSdk() {
	}

	/**
	 * The lazy creation is not synchronized, so concurrent first calls could build two instances.
	 */
	public static YijieSdk Instance() {
		if (null == sInstance) {
			sInstance = new YijieSdk();
		}

		return sInstance;
	}
	//------------------------------------------------------------------------------------------------------------------------------
	/*
	 * 初始化完毕回调，在游戏内抛出
	 */
	public void OnInitFinished(String id, String key) {
		// For example, id "12" and key "ab" give "12-ab".
		String sIDandKey = id + "-" + key; 
		// Nothing is sent until Init has supplied both the object and the function name.
		if (null != mUnityRecvObj && null != mUnityFuncName) 
		{
			UnityPlayer.UnitySendMessage(mUnityRecvObj, mUnityFuncName, sIDandKey);
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------------------
	/*
	 * @param rcParam1 参数1
	 * @param rcParam2 参数2
	 *  
	 */
	public void Init(String rcParam1, String rcParam2) {
		mUnityRecvObj 	= rcParam1;		
		mUnityFuncName  = rcParam2;
	}	
	
	//------------------------------------------------------------------------------------------------------------------------------
	//渠道
	public String GetChannelId(){
		// Returns the same value as GetOtherChannelId, both through IUtils.getChannelId on the
		// running activity.
		GameActivity mainActivity = RunActivity();
		return IUtils.getChannelId(mainActivity);
	}

	//------------------------------------------------------------------------------
	//返回在根Activity中指定的key的value
	public String GetKeyVal(Activity rcActivity, String rcKey) {
		String sVal = "";
		try {
			ApplicationInfo appInfo = rcActivity.getPackageManager()  
					.getApplicationInfo(rcActivity.getPackageName(),  
							PackageManager.GET_META_DATA);
			Log.d("YiJie", "appInfo:"+appInfo);
			// Without any meta-data this falls back to the channel id whatever rcKey is; a key
			// missing from the meta-data gives null, and NameNotFoundException leaves the result
			// as "".
			if (null == appInfo.metaData) {
				sVal = GetOtherChannelId();
			} else {
				sVal = appInfo.metaData.getString(rcKey);
			}
			Log.d("YiJie", rcKey+":"+sVal);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.d("YiJie", "Get"+rcKey+" error:"+e);
		}
		return sVal;
	}	
	//------------------------------------------------------------------------------
	public String GetOtherChannelId() {
		GameActivity mainActivity = RunActivity();
		return IUtils.getChannelId(mainActivity);
		 
	}
	//------------------------------------------------------------------------------------------------------------------------------

	/**
	 * 打开输入框，输入结果回调到 Unity 中指定对象的函数。
	 * 传输数据格式类似为 {"param":{"inputId":"R.layout.paydialog", "originalText": "输入内容","type":"1","maxLen":"50","bMultiLine":"1"}, "type":"shuru"}
	 * @param rcFuncName 回调的函数名
	 * @param rcObjName 接收回调的对象名
	 */
	public void GetRuyouInput(String rcFuncName, String rcObjName) {
		// This overwrites the object set by Init, so a later OnInitFinished goes to this object
		// but still uses Init's function name.
		mUnityRecvObj = rcObjName;//Unity 中的游戏接收对象
		// Final copies are captured by the anonymous listener, so each dialog replies to the names
		// given in its own call.
		final String npRcObjName 	= rcObjName;
		final String npRcFuncName 	= rcFuncName;	
		
		Map map = new HashMap(); 
		SFExpandListener expandListener = new SFExpandListener() {
			@Override
			public void onResponse(String tag, String str) {
				Log.e("ganga","received: tag->"+tag+",obj->"+npRcObjName+",func->"+npRcFuncName+",val->"+str);
				UnityPlayer.UnitySendMessage(npRcObjName, npRcFuncName, str);
			}

		};
		// The listener is stored under the key callback1 in the map passed to extend along with
		// the request.
		map.put("callback1", expandListener);
		JSONObject param = new JSONObject();
		try {
			param.put("inputId","R.layout.paydialog");
			param.put("originalText","输入内容");
			param.put("type","1");
			param.put("maxLen","50");
			param.put("bMultiLine","1");//是否多行
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject request = new JSONObject();
		try {
			request.put("type","shuru");
			request.put("param",param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// RunActivity returns the static activity field, which may be null if the game activity
		// has not set it.
		SFOnlineHelper.extend(RunActivity(), request.toString(),map);
	}

	/*
	 * 是否安装微信
	 */
	public boolean IsWXInstalled(){
		GameActivity mainActivity = RunActivity();
		// This throws NullPointerException if GameActivity.sActivity has not been set yet, as do
		// IsQQInstalled and RestartApplication.
		return mainActivity.isWXInstalled();
	}

	/*
	 * 是否安装QQ
	 */
	public boolean IsQQInstalled(){
		GameActivity mainActivity = RunActivity();
		return mainActivity.isQQInstalled();
	}

	/**
	 * 重启应用
	 */
	public void RestartApplication()
	{
		GameActivity mainActivity = RunActivity();
		mainActivity.RestartApplication();
	}

	//------------------------------------------------------------------------------------------------------------------------------
	public GameActivity RunActivity() {
		// This returns the static field directly, so every caller sees whichever activity last
		// assigned it.
		return GameActivity.sActivity;
	}
}
