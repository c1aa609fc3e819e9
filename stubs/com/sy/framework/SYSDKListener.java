/*
 * Stand-in for the publisher SDK's callback interface: every answer of the SDK arrives here as a
 * code and a result map.
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
	void onCallBack(int code, Map<String, String> result);
}
