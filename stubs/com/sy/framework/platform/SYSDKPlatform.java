/*
 * Stand-in for the publisher SDK's platform object (sign-in, payment, exit), which can't be had
 * here. It answers through the listener as the SDK would: login with a guest account that it
 * makes, payment unpaid unless a test's own call has set the next one paid, exit with code 10
 * since it has no exit screen of its own. Each call is logged under the tag "SYSDKPlatform".
 */
package com.sy.framework.platform;

import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SYSDKPlatform {
	private static final String TAG = "SYSDKPlatform";
	private static final SYSDKPlatform instance = new SYSDKPlatform();
	private final String guestId = UUID.randomUUID().toString();
	private SYSDKListener listener;
	private boolean failNextLogin;
	private boolean payNextOrder;

	public static SYSDKPlatform getInstance() {
		return instance;
	}

	public void setListener(SYSDKListener listener) {
		Log.i(TAG, "setListener");
		this.listener = listener;
	}

	/** For tests only: the next doLogin answers 4 (failed), once. */
	public void failNextLogin() {
		failNextLogin = true;
	}

	/** For tests only: the next doPay answers 7 (paid); without it every payment answers 8. */
	public void payNextOrder() {
		payNextOrder = true;
	}

	/** Hands an answer to the listener, as the SDK does. */
	public void callBack(int code, Map<String, String> result) {
		Log.i(TAG, "answers " + code + " " + result);
		if (listener != null)
			listener.onCallBack(code, result);
	}

	public void doLogin() {
		Log.i(TAG, "doLogin");
		Map<String, String> account = new HashMap<String, String>();
		if (failNextLogin) {
			failNextLogin = false;
			callBack(4, account);
			return;
		}
		account.put("userId", guestId);
		account.put("token", UUID.randomUUID().toString());
		account.put("platformId", "guest");
		account.put("platformUserId", "guest-" + guestId);
		callBack(3, account);
	}

	public void doAccountSwitch() {
		Log.i(TAG, "doAccountSwitch");
		callBack(5, new HashMap<String, String>());
	}

	public void doPay(Map<String, String> orderInfo) {
		Log.i(TAG, "doPay " + orderInfo);
		boolean paid = payNextOrder;
		payNextOrder = false;
		callBack(paid ? 7 : 8, new HashMap<String, String>());
	}

	public void doExit() {
		Log.i(TAG, "doExit");
		callBack(10, new HashMap<String, String>());
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
		Log.i(TAG, "setRoleInfo " + roleInfo);
	}

	public void onRoleLevelUpgrade(int level) {
		Log.i(TAG, "onRoleLevelUpgrade " + level);
	}

	public void doShowSuperStore(int storeCode) {
		Log.i(TAG, "doShowSuperStore " + storeCode);
	}
}
