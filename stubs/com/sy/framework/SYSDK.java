/*
 * Stand-in for the publisher SDK's entry object, which can't be had here. init answers code 1
 * (initialised) through the listener that SYSDKPlatform holds; each call is logged under the tag
 * "SYSDK".
 */
package com.sy.framework;

import android.app.Activity;
import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

public class SYSDK {
	private static final String TAG = "SYSDK";
	private static final SYSDK instance = new SYSDK();

	public static SYSDK getInstance() {
		return instance;
	}

	public void setDebug(boolean debug) {
		Log.i(TAG, "setDebug " + debug);
	}

	public void init(Activity activity, Map<String, String> options) {
		Log.i(TAG, "init " + activity.getPackageName() + " " + options);
		SYSDKPlatform.getInstance().callBack(1, new HashMap<String, String>());
	}

	public void release() {
		Log.i(TAG, "release");
	}
}
