/*
 * Hosts the Unity player and adds hooks for deep links, sharing and scheduled notifications. Each
 * ACTION_VIEW intent, whether at launch or later, stores its URI in a static field read through
 * getUri and runs the callback given to setRunnable, if one is set. createNotification arms an
 * alarm that later reaches LocalReceiver, which posts the notification. Lifecycle calls are passed
 * to XmApi after the superclass runs.
 */
package com.evvelia.epic2free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.utils.XmApi;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Static, so the last link outlives a recreated activity instance.
	 */
	private static String _uri;
	private Runnable _runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		HandleIntent(intent);
		
		XmApi.onCreate(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		XmApi.onResume(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		XmApi.onDestroy(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("URLScheme", "onNewIntent");
	    super.onNewIntent(intent);
	    HandleIntent(intent);
	}
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT) 
	public void onWindowFocusChanged(boolean focus) {
		
		super.onWindowFocusChanged(focus);
		// This runs each time the window regains focus, so immersive full screen is put back after
		// dialogs or other apps.
		if(focus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}
	
	private void HandleIntent(Intent intent){
		
		// Intent actions are interned, so a reference comparison is sufficient
		if(intent != null && intent.getAction() == Intent.ACTION_VIEW) {
			// The runnable below runs at once, so a callback registered before the link arrives
			// can read the new value through getUri.
			_uri = intent.getData().toString();
		    if(_runnable != null){
		    	_runnable.run();
		    }
		}
	}
	
	public String getUri() {
		return _uri;
	}
	public void setRunnable(Runnable runnable){
		_runnable = runnable;
	}
	
	public void Share(String text){
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Share"));
	}
	@SuppressLint("NewApi")
	public void createNotification(long time, String message) {
		Intent repeat = new Intent();
		repeat.setClass(this, LocalReceiver.class);
		repeat.putExtra("message", message);
		repeat.putExtra("id", 0);
		repeat.putExtra("icon", getApplicationInfo().icon);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, repeat, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// From KitKat, set may be deferred by the system, so setExact keeps the chosen time.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
	}
}
