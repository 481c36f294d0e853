/*
 * Hosts the Unity game and forwards each activity lifecycle callback to SFOnlineHelper. SDK init
 * results go unchanged to the YijieSdk singleton. The static sActivity holds the latest created
 * instance, and getChannelId reads it. The SDK resume call is deferred one second on a shared
 * static handler, and onPause cancels it if it is still pending.
 */
package com.selvoRa.warofempire;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

	/**
	 * Set in onCreate, so getChannelId passes null if called before any instance is created.
	 */
	public static GameActivity sActivity = null;
	
	public static Handler hd = new Handler();

	/**
	 * Replaced on every onResume, so onPause can only cancel the most recent pending resume.
	 */
	private Runnable resumeSdk;
	
	public void RestartApplication()
	{
		Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// Together with NEW_TASK, this starts the launch activity fresh after this one finishes.
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
		startActivity(mStartActivity);
	}
	
	public String getChannelId(){
		Log.d("YiJie", "GetChannelId LogInfoStart------------------------------");
		return IUtils.getChannelId(sActivity);
	}
	
	public boolean isAppInstalled(String uri) {  
		  PackageManager pm = getPackageManager();  
		  boolean installed = false;  
		  try {  
		   // getPackageInfo throws NameNotFoundException for a package that is not installed, so
		   // reaching the next line means it is present.
		   pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);  
		   installed = true;  
		  } catch (PackageManager.NameNotFoundException e) {  
		   installed = false;  
		  }  
		  return installed;  
		} 

	public boolean isQQInstalled(){
		boolean installed = isAppInstalled("com.tencent.mobileqq");
		Log.d("YiJie", "isQQInstalled:"+installed);
		return installed;
	}
	
	public boolean isWXInstalled(){
		boolean installed = isAppInstalled("com.tencent.mm");
		Log.d("YiJie", "isWXInstalled:"+installed);
		return installed;
	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the instance is set during the rest of startup.
		sActivity = this;
    	
		Log.d("YiJie", "GameActivity onCreate!");
        super.onCreate(savedInstanceState);
                
        
        SFOnlineHelper.onCreate(this, new SFOnlineInitListener(){

			@Override
			public void onResponse(String paramString1, String paramString2) {
				YijieSdk.Instance().OnInitFinished(paramString1, paramString2);
			}
        	
        });
    }
	
	@Override
	protected void onDestroy() {
		Log.d("YiJie", "GameActivity onDestroy!");
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the deferred SDK resume if it has not yet run, so a quick pause never follows
		// with a stale resume.
		hd.removeCallbacks(resumeSdk);
		SFOnlineHelper.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeSdk = new Runnable(){
			@Override
			public void run() {
				SFOnlineHelper.onResume(GameActivity.this);
			}
		};
		
		// The SDK resume runs one second after onResume; onPause removes it if it has not run yet.
		hd.postDelayed(resumeSdk, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}
	
}
