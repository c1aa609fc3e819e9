/*
 * Drives MainActivity under Robolectric and checks what it sends to the SDK, to the game and to
 * Android. The stubbed SDK and Unity classes write each call to the log under a fixed tag, so most
 * assertions read those log lines back in order through logs and last. The SYSDKPlatform stub
 * answers with codes that the tests steer through failNextLogin and payNextOrder. Android effects
 * such as permission requests, broadcasts, started activities and dialogs are read from
 * Robolectric shadows. Several checks index into a tag's log, so they rely on the exact number of
 * lines that launch writes before the call under test.
 */
package com.sydador.ssssslth01zzf.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Prefix of every SDK answer the activity forwards to the game: the UnityPlayer stub logs
	 * gameObject + "." + method + ": " + message, so this is gameObject "EntryObject" with method
	 * "ReceiveSDKMessage".
	 */
	private static final String SDK_MESSAGE = "EntryObject.ReceiveSDKMessage: ";

	/**
	 * Collects the message text of every log line written under the tag, oldest first.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * Throws IndexOutOfBoundsException when nothing was logged under the tag, which fails the
	 * calling test.
	 */
	private static String last(String tag) {
		List<String> messages = logs(tag);
		return messages.get(messages.size() - 1);
	}

	/**
	 * setup() takes the activity through create, start, post-create and resume, so every launch
	 * runs the SDK init and the audio permission check.
	 */
	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void grantAudioSettings() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
	}

	@Test
	public void launchInitsTheSdk() {
		MainActivity activity = launch();

		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		// The audio settings permission is not granted here, so launching must ask for it.
		assertEquals(Manifest.permission.MODIFY_AUDIO_SETTINGS,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// The SYSDK init stub prints its options map, so the second SYSDK line is expected to be
		// the init line carrying the shortName option.
		assertTrue(logs("SYSDK").get(1).contains("shortName=xssssslthlmzf"));
		// The init stub answers code 1 through the platform listener, so this line appears only if
		// the listener was set before init ran.
		assertTrue(logs("MainActivity").contains("msg:初始化成功\t result:{}"));
	}

	@Test
	public void loginSendsTheAccountAndWhetherItIsTheFirst() {
		MainActivity activity = launch();

		activity.Login();
		// The login message is comma-separated: event, outcome, token, userId, platformId,
		// platformUserId, package name, then a first-login flag. Each id is matched against the
		// stub's "answers 3 ..." line.
		String[] fields = last("Unity").substring(SDK_MESSAGE.length()).split(",");
		String answer = last("SYSDKPlatform");
		assertEquals("OnLogin", fields[0]);
		assertEquals("Success", fields[1]);
		assertTrue(answer.startsWith("answers 3 "));
		assertTrue(answer.contains("token=" + fields[2]));
		assertTrue(answer.contains("userId=" + fields[3]));
		assertTrue(answer.contains("platformId=" + fields[4]));
		assertTrue(answer.contains("platformUserId=" + fields[5]));
		assertEquals(activity.getPackageName(), fields[6]);
		assertEquals("1", fields[7]);

		activity.Login();
		// A second login by the same guest account must carry the flag 0.
		assertTrue(last("Unity").endsWith(",0"));

		SYSDKPlatform.getInstance().failNextLogin();
		activity.Login();
		List<String> unity = logs("Unity");
		// After a failed answer (code 4), the single Login call must also end in a success, so the
		// activity is expected to log in again. The stub clears the failure flag after one use, so
		// that retry succeeds.
		assertEquals(SDK_MESSAGE + "OnLogin,Fail", unity.get(unity.size() - 2));
		assertTrue(last("Unity").startsWith(SDK_MESSAGE + "OnLogin,Success,"));
	}

	@Test
	public void logoutSwitchesAccount() {
		launch().Logout();

		// Index 2 expects launch to leave exactly two platform lines, setListener and the init
		// answer, before doAccountSwitch.
		assertEquals("doAccountSwitch", logs("SYSDKPlatform").get(2));
		assertEquals(SDK_MESSAGE + "OnLogout,Success", last("Unity"));
	}

	@Test
	public void payIsUnpaidUnlessTheSdkReportsItPaid() {
		MainActivity activity = launch();

		// Arguments in order: price, currency, role name, roleId, role level, product name,
		// productId, then server and remaining fields. The doPay line prints the order map, which
		// is checked for three of them.
		activity.Pay("6", "CNY", "hero", "r9", "12", "gems", "p1", "s1", "7", "cb", "60");
		String order = logs("SYSDKPlatform").get(2);
		assertTrue(order.contains("productPrice=6") && order.contains("productId=p1") && order.contains("roleId=r9"));
		// The stub answers 8 unless payNextOrder was called, and 8 must reach the game as a
		// failure.
		assertEquals(SDK_MESSAGE + "OnPay,Fail", last("Unity"));

		SYSDKPlatform.getInstance().payNextOrder();
		activity.Pay("6", "CNY", "hero", "r9", "12", "gems", "p1", "s1", "7", "cb", "60");
		assertEquals(SDK_MESSAGE + "OnPay,Success", last("Unity"));
	}

	@Test
	public void roleInfoReportsEachActionAndIgnoresOthers() {
		MainActivity activity = launch();

		activity.RoleInfo("5", "hero", "r9", "s1", "7", "roleCreate", "0", "100", "");
		assertTrue(last("SYSDKPlatform").contains("isNewRole=1"));
		activity.RoleInfo("5", "hero", "r9", "s1", "7", "enter", "0", "100", "");
		assertTrue(last("SYSDKPlatform").contains("isNewRole=0"));
		activity.RoleInfo("6", "hero", "r9", "s1", "7", "levelUp", "0", "100", "");
		List<String> sdk = logs("SYSDKPlatform");
		// A level-up sends the role info first, then the level change, so the info is the
		// second-to-last line.
		assertTrue(sdk.get(sdk.size() - 2).contains("roleLevel=6"));
		assertEquals("onRoleLevelUpgrade 6", last("SYSDKPlatform"));

		activity.RoleInfo("6", "hero", "r9", "s1", "7", "other", "0", "100", "");
		// An unknown action must write no platform line at all, so the count taken before it must
		// not change.
		assertEquals(sdk.size(), logs("SYSDKPlatform").size());
	}

	@Test
	public void openShopShowsTheStore() {
		launch().OpenShop("3");

		assertEquals("doShowSuperStore 3", last("SYSDKPlatform"));
	}

	/**
	 * Sends only the key-down event. The dialog the activity shows is read from Robolectric's
	 * record of the latest alert dialog.
	 */
	private static AlertDialog pressBack(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backKeyAsksToExitAndOnlyConfirmEndsTheGame() {
		MainActivity activity = launch();

		AlertDialog dialog = pressBack(activity);
		assertEquals(SDK_MESSAGE + "BackKeyPress", last("Unity"));
		assertEquals("退出", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the tasks posted by the click so that any finish would already have happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		dialog = pressBack(activity);
		// Turns System.exit into a SecurityException carrying the status, so the test JVM keeps
		// running. checkPermission allows everything so that other checks, and later removing this
		// manager, are not refused.
		SecurityManager keepJvm = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(keepJvm);
		String exit = null;
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// Removes the manager even when the click throws, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		// The confirm click must exit with status 0 after finishing, going home, releasing the SDK
		// and killing its own process.
		assertEquals("exit 0", exit);
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals("release", last("SYSDK"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void volumeKeysNeedTheAudioPermission() {
		MainActivity activity = launch();
		int[] granted = {PackageManager.PERMISSION_GRANTED};
		String[] audio = {Manifest.permission.MODIFY_AUDIO_SETTINGS};

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// A grant under request code 2 must not create the audio manager. Only code 1, the code
		// used for the audio request, does.
		activity.onRequestPermissionsResult(2, audio, granted);
		assertNull(ReflectionHelpers.getField(activity, "audioManager"));
		activity.onRequestPermissionsResult(1, audio, granted);
		assertTrue(ReflectionHelpers.getField(activity, "audioManager") != null);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

		grantAudioSettings();
		// With the permission already granted, a new launch creates the audio manager at once,
		// without a request.
		assertTrue(ReflectionHelpers.getField(launch(), "audioManager") != null);
	}

	@Test
	public void requestPermissionAsksForTheNamedOneOnly() {
		// Granted beforehand so that launch asks for nothing, which leaves the last requested
		// permission empty until requestPermission runs.
		grantAudioSettings();
		MainActivity activity = launch();

		activity.requestPermission("contacts");
		assertNull(shadowOf(activity).getLastRequestedPermission());
		activity.requestPermission("camera");
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// The camera request must use a code other than the audio code 1, so its result is not
		// taken for an audio grant.
		assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode != 1);
	}

	@Test
	public void scanPicFileBroadcastsTheFile() {
		launch().ScanPicFile("/sdcard/a.png");

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file:///sdcard/a.png", scan.getDataString());
	}

	@Test
	public void deviceQueriesAnswerInTheirFormat() {
		MainActivity activity = launch();

		// Expects width/height as two positive integers with no leading zero, e.g. "1080/1920".
		assertTrue(activity.getResolution().matches("[1-9]\\d*/[1-9]\\d*"));
		// Expects free memory, a low-memory flag and a third number, e.g. "512/false/2048".
		assertTrue(activity.getSystemAvailMem().matches("\\d+/(true|false)/\\d+"));
	}

	/**
	 * Minimal provider for getDataColumn: only query answers, and the other operations return null
	 * or 0.
	 */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row holds one value, so the activity must query a single column. With selection
			// args there are two rows, and for args {"a.png"} the first is "/sdcard/a.png".
			// Without args the cursor is empty.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (args != null) {
				cursor.addRow(new Object[]{"/sdcard/" + args[0]});
				cursor.addRow(new Object[]{"/sdcard/other.png"});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void documentQueriesReadTheDataColumnAndAuthority() {
		ShadowContentResolver.registerProviderInternal("pictures", new Pictures());
		Uri uri = Uri.parse("content://pictures/images");

		// The expected result is the first row's value, so the second row, "/sdcard/other.png",
		// must be ignored.
		assertEquals("/sdcard/a.png", MainActivity.getDataColumn(RuntimeEnvironment.getApplication(), uri, "name=?", new String[]{"a.png"}));
		assertNull(MainActivity.getDataColumn(RuntimeEnvironment.getApplication(), uri, null, null));
		assertTrue(MainActivity.isExternalStorageDocument(Uri.parse("content://com.android.externalstorage.documents/document/1")));
		assertTrue(MainActivity.isDownloadsDocument(Uri.parse("content://com.android.providers.downloads.documents/document/1")));
		assertTrue(MainActivity.isMediaDocument(Uri.parse("content://com.android.providers.media.documents/document/1")));
		// An authority that is not the media documents one must not count as a media document.
		assertFalse(MainActivity.isMediaDocument(uri));
	}

	@Test
	public void openPhotoViewsThePicture() {
		MainActivity activity = launch();

		activity.OpenPhoto("Photo", "/sdcard/a.png");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file:///sdcard/a.png", view.getDataString());
		assertEquals("image/*", view.getType());
	}

	@Test
	public void batteryLevelReachesTheGameUntilDestroy() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Battery registers the receiver that forwards the level to the game.
		controller.get().Battery();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("role_head_ui(Clone).OnUpdateBattery: 42", last("Unity"));

		controller.destroy();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 43));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one Unity line in the whole test: the 42 update. The 43 sent after destroy must
		// not arrive because the receiver is gone.
		assertEquals(1, logs("Unity").size());
	}

	@Test
	public void notchHeightFallsBackToMiuiThenZero() {
		MainActivity activity = launch();

		// Robolectric reports no display cutout, and the MIUI property is unset, so the answer is
		// 0.
		assertEquals(0, activity.GetNotchHeight());
		ShadowSystemProperties.override("ro.miui.notch", "1");
		assertEquals(80, activity.GetNotchHeight());
	}

	@Test
	public void lifecycleReachesThePluginWrapper() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		// Each controller step triggers one activity callback. The calls below cover the ones the
		// controller does not.
		controller.newIntent(new Intent()).configurationChange(new Configuration())
				.saveInstanceState(new Bundle()).windowFocusChanged(true);
		activity.onActivityResult(1, 0, null);
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		activity.onBackPressed();
		controller.pause().stop().restart().destroy();

		List<String> calls = new ArrayList<String>();
		// The SPluginWrapper stub logs the callback name first, followed by a space and any
		// detail, so the first word names the call.
		for (String call : logs("SPluginWrapper"))
			calls.add(call.split(" ")[0]);
		for (String callback : new String[]{"onStart", "onResume", "onNewIntent", "onConfigurationChanged",
				"onSaveInstanceState", "onWindowFocusChanged", "onActivityResult", "onRequestPermissionsResult",
				"onBackPressed", "onPause", "onStop", "onRestart", "onDestroy"})
			assertTrue(callback, calls.contains(callback));
	}

	@Test
	public void emulatorCheckAnswersZero() {
		// Under Robolectric the emulator check is expected to answer 0.
		assertEquals(0, launch().GetEmuResult());
	}
}
