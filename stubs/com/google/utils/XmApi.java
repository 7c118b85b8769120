// Plain stand-in for the XmApi SDK: it only logs each call.
package com.google.utils;

import android.app.Activity;
import android.util.Log;

public class XmApi {
	public static void onCreate(Activity a) { Log.i("XmApi", "onCreate"); }
	public static void onResume(Activity a) { Log.i("XmApi", "onResume"); }
	public static void onDestroy(Activity a) { Log.i("XmApi", "onDestroy"); }
}
