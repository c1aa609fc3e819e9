/*
 * Stand-in for the publisher SDK's application base class, which can't be had here: a plain
 * Application that logs its start.
 */
package com.s.plugin.platform;

import android.app.Application;
import android.util.Log;

public class SPlatformApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("SPlatformApplication", "onCreate");
	}
}
