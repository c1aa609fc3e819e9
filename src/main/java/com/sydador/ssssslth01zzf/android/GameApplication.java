/*
 * Application class whose startup only runs SPlatformApplication's own onCreate setup.
 */
package com.sydador.ssssslth01zzf.android;

import com.s.plugin.platform.SPlatformApplication;

public class GameApplication extends SPlatformApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
