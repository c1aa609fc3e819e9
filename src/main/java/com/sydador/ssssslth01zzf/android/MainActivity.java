/*
 * Hosts the Unity player and connects it to the SYSDK platform services and to device queries.
 * onCreate stores the instance in currentActivity, then init asks for the audio permission,
 * registers the SYSDK listener and starts the SDK. SDK results come back through that listener,
 * which turns login, logout and payment outcomes into comma-separated strings and sends them to
 * Unity through callUnity. Public methods such as Login, Pay, RoleInfo and GetNotchHeight forward
 * requests to the SDK or return device details as strings or ints. Most lifecycle callbacks run
 * the superclass version first and then forward to SPluginWrapper.
 */
package com.sydador.ssssslth01zzf.android;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.Window;

import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and cleared by exitGame. Login and Logout use it to reach the UI thread, so
     * they need onCreate to have run and exitGame not to have run yet.
     */
    public static UnityPlayerActivity currentActivity;
    /**
     * Private preferences file for a flag telling whether a successful login is the first one on
     * this install. The flag defaults to true and is set to false on every successful login.
     */
    public static final String RECORD_NAME = "yougu_record_ssss";
    public static final String RECORD_KEY_NEW = "new";
    private BatteryReceiver batteryReceiver;
    /**
     * Flag passed to FtFeature.isFeatureSupport in hasNotchInScreenAtVivo.
     */
    public final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽
    public final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;//是否有圆角
    /**
     * Assigned only once MODIFY_AUDIO_SETTINGS is granted. While it is null, onKeyDown leaves the
     * volume keys without effect.
     */
    private AudioManager audioManager;
	/**
	 * Gets the audio service right away if the permission is already held. Otherwise it asks for
	 * the permission with request code 1, and onRequestPermissionsResult assigns audioManager once
	 * the user grants it.
	 */
	public void CheckPermission() {
		try {
			// 动态申请的方式
			//判断是否有修改声音权限
				int targetSdkVersion = 0;

				try {
					final PackageInfo info = this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0);
					// If the package lookup fails the value stays 0. It is only logged and does
					// not affect the permission check.
					targetSdkVersion = info.applicationInfo.targetSdkVersion;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				Log.i("TAG", "targetSdkVersion: " + targetSdkVersion);
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.MODIFY_AUDIO_SETTINGS)
						!= PackageManager.PERMISSION_GRANTED) {
					// Request code 1 is the only code that onRequestPermissionsResult handles
					// itself.
					Log.i("TAG", "requestPermissions " + targetSdkVersion);

					// 弹出对话框请求授权
					ActivityCompat.requestPermissions(
							this,
							new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS},
							1);
				}else {
					audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
				}
		}
		catch (Exception e)
		{
			ActivityCompat.requestPermissions(
					currentActivity,
					new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS},
					1);
		}
	}

	/**
	 * Handles code 1, the audio permission, by getting the AudioManager when the first result is
	 * granted. The empty-array check covers a request the user cancels.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


		Log.i("TAG", "onRequestPermissionsResult: "+requestCode);
		if( requestCode ==1){
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
				audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			}
		}

		// Every request code is passed on, including code 2 from requestPermission, which this
		// class does not handle itself.
		SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before the window content is installed, so it
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
		// Set before init so that the listener callbacks and the Login method can already reach
		// the activity.
		currentActivity = this;
		init();
    }
	
	/**
	 * The listener is registered before SYSDK init, so the init outcome (code 1 or 2) finds a
	 * listener in place.
	 */
	private void init() {

		CheckPermission();
		SetNotify();

        Map<String, String> options = new HashMap<String, String>();
        options.put("name", "新三生三世十里桃花【0.1折】（联盟专服）");
        options.put("shortName", "xssssslthlmzf");
        // All option values are passed as strings, numbers included.
        options.put("direction", "0");
        options.put("marketingArea", "0");
        options.put("language", "0");
        //关闭调试信息输出
        SYSDK.getInstance().setDebug(false);
        //初始化联运SDK
        SYSDK.getInstance().init(this, options);
	}
	
	protected void SetNotify() {
		// Maps SDK result codes to actions: 3 and 4 report login, 5 reports logout, 7 and 8 report
		// payment to Unity, and 9 and 10 lead to exitGame. The other codes are only logged.
		SYSDKListener listener = new SYSDKListener() {
			@Override
			public void onCallBack(int code, Map<String, String> result) {
				// msg is used only in the final log line. Codes with no case, such as 11 or 12,
				// leave it null.
				String msg = null;
				switch (code) {
				case 1: {
					Log.i("TAG", "init successs");
					msg = "初始化成功";
				}
					break;

				case 2: {
					msg = "初始化失败";
				}
					break;

				case 3: {
					Context ctx = MainActivity.this.getApplicationContext();
					String packagename = ctx.getPackageName();
					// The login result map is read without a null check, so code 3 expects the SDK
					// to supply one.
					String userID = result.get("userId");
					String token = result.get("token");
					String platformId = result.get("platformId");
					String platformUserId = result.get("platformUserId");
					
					SharedPreferences record = getSharedPreferences(RECORD_NAME, Context.MODE_PRIVATE);
			        // The old value is read before it is overwritten. The first successful login
			        // therefore reports "1" and every later one reports "0", even across restarts,
			        // because the preference persists.
			        boolean is_new = record.getBoolean(RECORD_KEY_NEW, true);
			        SharedPreferences.Editor editor = record.edit();  
			        editor.putBoolean(RECORD_KEY_NEW, false);
			        editor.apply();
			        Log.i("TAG", "登陆成功\n\rUserID:  " + userID + "\n\rplatformId: " + platformId + "\n\rplatformUserId: "+platformUserId+"\n\rpackageName: "+packagename+"\n\ris_new: "+is_new);
					// Unity receives fields by position, for example
					// "OnLogin,Success,tok,42,7,u9,com.pkg,1". A comma inside any value would
					// shift the fields that follow it.
					callUnity("OnLogin,Success,"+ token + "," + userID + "," + platformId + "," + platformUserId+","+packagename+","+((is_new)?"1":"0"));			        
					msg = "登录成功";
				}
					break;

				case 4: {
					
					callUnity("OnLogin,Fail");
					// Right after telling Unity about the failure, the login entry is opened
					// again, so a failed login leads straight into a new attempt.
					Login();
					msg = "登录失败";

				}
					break;

				case 5: {
					
					callUnity("OnLogout,Success");

					msg = "帐号切换-注销成功";

				}
					break;

				case 6: {

					msg = "帐号切换失败";

				}
					break;

				case 7: {
					
					callUnity("OnPay,Success");
					msg = "支付成功";

				}
					break;

				case 8: {

					callUnity("OnPay,Fail");
					msg = "支付失败";

				}
					break;

				case 9: {

					// Code 9 exits without asking, while code 10 first shows a confirmation
					// dialog.
					exitGame();
					msg = "第三方平台退出";

				}
					break;

				case 10: {

					// The dialog needs the activity context, not the application context used in
					// case 3. Only the confirm button calls exitGame; cancel just dismisses it.
					new AlertDialog.Builder(MainActivity.this).setTitle("退出")
							.setMessage("是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									exitGame();
								}
							})
							.setNegativeButton("取消", null).show();
					msg = "游戏退出";

				}
					break;


                case 13: {
                    msg = "实名制查询成功";
                }
                break;
                case 14: {
                    msg = "实名制查询失败";
                }
                break;

				}
				// result is null-checked here because some codes may deliver no map.
				Log.d(TAG, "msg:" + msg + "\t result:" + (result != null ? result.toString() : null));
			}
		};

        //设置第三方回调监听
        SYSDKPlatform.getInstance().setListener(listener);
	}
	
	/**
	 * doLogin is posted to the UI thread through currentActivity, so this method can be called
	 * from any thread. The outcome arrives later as code 3 or 4 in the listener.
	 */
	public void Login() {
		
		currentActivity.runOnUiThread(new Runnable() {
		
			@Override
			public void run()
			{
				 //开启登录入口
                SYSDKPlatform.getInstance().doLogin();
			}
		});
	}

	/**
	 * Starts an account switch on the UI thread. A successful logout comes back as code 5, which
	 * sends "OnLogout,Success" to Unity.
	 */
	public void Logout() {
		
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				//切换帐号
                SYSDKPlatform.getInstance().doAccountSwitch();
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SPluginWrapper.onConfigurationChanged(newConfig);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SPluginWrapper.onSaveInstanceState(outState);
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SPluginWrapper.onWindowFocusChanged(hasFocus);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SPluginWrapper.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only if Battery was called. Exceptions here and from super.onDestroy
		// are swallowed so that SPluginWrapper.onDestroy still runs.
		try {
			if (batteryReceiver != null)
				this.unregisterReceiver(batteryReceiver);
		}
		catch (Exception e)
		{
			
		}
		try {
			super.onDestroy();
		}
		catch(Exception e)
		{

		}
		SPluginWrapper.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		SPluginWrapper.onStart();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		SPluginWrapper.onStop();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		SPluginWrapper.onPause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SPluginWrapper.onResume();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SPluginWrapper.onRestart();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SPluginWrapper.onNewIntent(intent);
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SPluginWrapper.onBackPressed();
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Multi-key events go straight to the Unity player and skip normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);

		// Unity is told about the back press, and the event then continues through normal
		// dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			callUnity("BackKeyPress");
		}

		// The back key still goes through normal dispatch, which then reaches onKeyDown below.
		return super.dispatchKeyEvent(event);
	}

	//修改音量
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back asks the SDK to handle exit. The listener's codes 9 and 10 are where the game
		// actually closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			SYSDKPlatform.getInstance().doExit();
		}

		//音量增大
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(audioManager !=null) {
				// FLAG_SHOW_UI shows the system volume panel while the stream is adjusted.
				audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
		}

		//音量减小
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(audioManager !=null) {
				audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
		}

		// Every key, handled or not, is reported as consumed, and the superclass onKeyDown is
		// never called.
		return true;
	}

	/**
	 * Finishes the activity, brings up the home screen, releases the SDK and then ends the
	 * process. currentActivity is cleared, so Login and Logout must not run afterwards.
	 */
	public void exitGame(){
		if (currentActivity != null) {
			currentActivity.finish();

			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			// FLAG_ACTIVITY_CLEAR_TOP is set on the home intent that is launched after finish.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			currentActivity.startActivity(i);
			currentActivity = null;
		}

        SYSDK.getInstance().release();

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * Builds the order map from the game's values plus fixed ones: count 1, VIP level "0", balance
	 * "0", coin rate "10". It then hands the map to doPay, whose result returns as code 7 or 8.
	 */
	public void Pay(String price,  String currencyStr, String playerName, String uniqueServerId,
					String level,String productName, String productId,String serverName,String serverId, String callbackInfo,String exchange) {
		Log.w("Pay","Pay");
		//支付提示信息
		Map<String, String> orderInfo = new HashMap<String, String>();

		orderInfo.put("zoneId", serverId);//游戏服id
		orderInfo.put("zoneName", serverName);//服务器名

		//启动支付
		orderInfo.put("roleName", playerName);//角色名称
		orderInfo.put("roleId", uniqueServerId);//角色id
		orderInfo.put("roleLevel", level);//角色等级
		orderInfo.put("roleVipLevel", "0");//vip等级
		orderInfo.put("balance", "0");//T币值
		orderInfo.put("partyName", "0");//帮派名称

		//商品相关参数
		orderInfo.put("productId", productId);//商品Id
		orderInfo.put("productName", productName);//商品名称
		orderInfo.put("productDesc", productName);//商品描述
		// price is passed through as the same string the game supplied, with no parsing or
		// conversion.
		orderInfo.put("productPrice", price);//商品价格
		orderInfo.put("productCount", "1");//商品数量
		orderInfo.put("productType", "0");

		orderInfo.put("coinName", "元宝");//T币名称
		orderInfo.put("coinRate", "10");//T币比率
		orderInfo.put("extendInfo", callbackInfo);//拓展信息 所需游戏服务器返回的相关信息
		SYSDKPlatform.getInstance().doPay(orderInfo);
	}

	/*发消息给unity*/
	public void callUnity(String message) {
		// The single channel back to Unity. Every message goes to the ReceiveSDKMessage method on
		// the object named EntryObject, so that object has to exist in the loaded scene.
		UnityPlayer.UnitySendMessage("EntryObject", "ReceiveSDKMessage", message);
	}

	/**
	 * action chooses what is reported: "roleCreate" marks a new role, while "enter" and "levelUp"
	 * mark an existing one. Any other action sends nothing, and a null action throws on equals.
	 */
	public void RoleInfo(String playerLevel, String playerName, String uniqueServerId,
						 String serverName, String serverID, String action, String vipLevel,
						 String money, String guildName)
	{
		//设置用户角色的信息
		Map<String, String> roleInfo = new HashMap<String, String>();

		roleInfo.put("zoneId", serverID);//游戏服id
		roleInfo.put("zoneName", serverName);//服务器名称
		roleInfo.put("roleName", playerName);//角色名称
		roleInfo.put("roleId", uniqueServerId);//角色id
		roleInfo.put("balance",money);  //角色拥有货币值
		roleInfo.put("roleVipLevel", "0");//角色vip等级
		roleInfo.put("roleLevel", playerLevel);//角色等级
		roleInfo.put("partyName","");//帮派名称

		if (action.equals("roleCreate")) {
			roleInfo.put("isNewRole", "1");
			SYSDKPlatform.getInstance().setRoleInfo(roleInfo);

		} else if (action.equals("enter")) {
			roleInfo.put("isNewRole", "0");
			SYSDKPlatform.getInstance().setRoleInfo(roleInfo);

		} else if (action.equals("levelUp"))	{

			roleInfo.put("isNewRole", "0");
			SYSDKPlatform.getInstance().setRoleInfo(roleInfo);
			//调用角色升级接口
			int roleLevel = Integer.parseInt(playerLevel);
			SYSDKPlatform.getInstance().onRoleLevelUpgrade(roleLevel);
		}
	}

	public void OpenShop(String storeCode) {
		Log.w("OpenShop",storeCode);
		// storeCode must parse as an int. A value such as "3" opens store 3, and a non-numeric one
		// throws.
		SYSDKPlatform.getInstance().doShowSuperStore(Integer.parseInt(storeCode));
	}

	public void requestPermission(String permission) 
	{


		// Each request uses code 2, which onRequestPermissionsResult only passes on to
		// SPluginWrapper. A name outside the three cases requests nothing.
		switch (permission) {
			case "storage":
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
				break;
			case "camera":
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
				break;
			case "record":
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
				break;
		}
	}

	public void ScanPicFile(String filename)
	{
		Log.w("scan file name","pic file is"+filename);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.parse("file://" + filename);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}


	/**
	 * Returns the full display size as "width/height", for example "1080/2340", read through
	 * getRealMetrics. If the reflective call fails, the result is "0/0".
	 */
	public String getResolution() {
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		int realHeight = 0, realWidth = 0;
		Class c;
		try {
			c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			realHeight = dm.heightPixels;
			realWidth = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return realWidth + "/" + realHeight;
	}

	public String getSystemAvailMem() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Returns "availMem/lowMemory/threshold", for example "1503238553/false/226492416", with
		// the memory amounts in bytes.
		return mi.availMem + "/" + mi.lowMemory + "/" + mi.threshold;
	}

	/**
	 * Reads the "_data" column of the first row that matches. It returns null when the query gives
	 * no cursor or no rows, and the finally block closes the cursor on every path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
									   String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {column};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public void OpenPhoto(String tag,String path)
	{
		Log.w(tag,"open pic file is"+path);
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(Uri.parse("file://" + path), "image/*");
		this.startActivity(viewIntent);
	}

	/**
	 * 判断是否为外部存储
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * 判断是否为下载目录
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * 判断是否为媒体文件
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public int GetEmuResult()
	{
		// Returns 0 for every call.
		return 0;
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right
	 * after it is registered. onDestroy unregisters the receiver kept in the field.
	 */
	public void Battery()
	{
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, intentFilter);
	}

	public class BatteryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			{
				//level数值即为当前电量。
				// scale字面含义是刻度，而level和scale的比例则是当前电量的百分比。
				int level = intent.getIntExtra("level",0);
				int scale = intent.getIntExtra("scale",100);
				// Sends the raw level, not level divided by scale, to the method OnUpdateBattery
				// on an object named "role_head_ui(Clone)". Unity ignores the message if that
				// object is not in the scene.
				UnityPlayer.UnitySendMessage("role_head_ui(Clone)", "OnUpdateBattery", level+"");
			}
		}
	}

    /**
     * Tries the platform cutout inset first. Only when that gives 0 does it try the vendor checks
     * in a fixed order, using 80 as a guess where no exact size is available. Any exception leaves
     * the result at 0.
     */
    public int GetNotchHeight()
    {
        int returnHeight = 0;
        try
        {
            Context context = getApplicationContext();
            int height = GetAndroidPHeight();
            if (height > 0)
            {
                returnHeight = height;
            }
            else
            {
                if (hasMiNotch(context))
                {
                    returnHeight = 80;
                }
                else if (hasNotchInScreen(context))
                {
                    int[] hw = getNotchSize(context);
                    // The vendor call returns {width, height}, so index 1 is the height. If the
                    // lookup fails, the {0, 0} default gives 0.
                    returnHeight = hw[1];
                }
                else if (hasNotchInScreenAtOppo(context) || hasNotchInScreenAtVivo(context))
                {
                    returnHeight = 80;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.w("get notch height ","height is"+returnHeight);


        return returnHeight;
    }

    // 小米刘海屏幕判断是否有刘海   根据 systemproperty 判断
    public boolean hasMiNotch(Context context)
    {
        int ret = getInt(context, "ro.miui.notch", 0);
        return ret == 1;
    }

    /**
     * Calls the hidden SystemProperties.getInt through reflection. Any failure other than
     * IllegalArgumentException returns def, so on devices without the property hasMiNotch sees 0.
     */
    public static Integer getInt(Context context, String key, int def) throws IllegalArgumentException
    {

        Integer ret = Integer.valueOf(def);
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class<?> typeParameter[] = new Class[2];
            typeParameter[0] = String.class;
            typeParameter[1] = Integer.TYPE;
            //反射方法
            Method getInt = SystemProperties.getMethod("getInt", typeParameter);
            //传入参数
            Object[] paramsObjects = new Object[2];
            paramsObjects[0] = key;
            paramsObjects[1] = def;
            //执行静态方法
            Object retValue = getInt.invoke(SystemProperties, paramsObjects);
            ret = (Integer) retValue;
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (Exception localException)
        {
        }
        return ret;
    }

    // android p 带刘海的屏幕判断
    @TargetApi(Build.VERSION_CODES.M)
    public int GetAndroidPHeight()
    {
        int height = 0;
        // Only API 28 and above have DisplayCutout. Older versions, or a window with no cutout,
        // return 0, and GetNotchHeight then tries the vendor checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            DisplayCutout displayCutout = mUnityPlayer.getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null)
            {
                height = displayCutout.getSafeInsetTop();
            }
        }
        return height;
    }

    //华为刘海屏
    public boolean hasNotchInScreen(Context context)
    {
        // Returns false whenever the vendor class or method is missing. Every Throwable is caught,
        // so the caller never sees an error from this probe.
        boolean ret = false;
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //获取方法
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            //调用此方法 此处是静态方法
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        }
        catch (ClassNotFoundException ex)
        {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        }
        catch (Exception e)
        {
            Log.e("test", "hasNotchInScreen Exception");
        }
        catch (Throwable e)
        {

        }
        return ret;
    }

    // 华为自带的获取高度宽度接口
    public int[] getNotchSize(Context context)
    {
        // Starts from {0, 0}, so callers can always read index 1 even if the reflective call
        // fails.
        int[] ret = new int[]{0, 0};
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //获取方法
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            //调用此方法 此处是静态方法
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        }
        catch (ClassNotFoundException ex)
        {
            Log.e("test", "getNotchSize ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            Log.e("test", "getNotchSize NoSuchMethodException");
        }
        catch (Exception e)
        {
            Log.e("test", "getNotchSize Exception");
        }
        catch (Throwable e)
        {

        }
        return ret;
    }

    //OPPO 刘海屏
    public boolean hasNotchInScreenAtOppo(Context context)
    {
        PackageManager pm = context.getPackageManager();
        // A plain system-feature check that needs no reflection, so it does not throw when the
        // feature is unknown.
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //VIVO 刘海屏
    public boolean hasNotchInScreenAtVivo(Context context)
    {
        boolean ret = false;
        try
        {
            ClassLoader cl = context.getClassLoader();
            // Passes NOTCH_IN_SCREEN_VIVO to the vendor's static isFeatureSupport. Any failure
            // leaves the result false.
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            //获取方法
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            //调用此方法 此处是静态方法
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        }
        catch (ClassNotFoundException ex)
        {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        }
        catch (Exception e)
        {
            Log.e("test", "hasNotchInScreen Exception");
        }
        catch (Throwable e)
        {

        }
        return ret;
    }
}
