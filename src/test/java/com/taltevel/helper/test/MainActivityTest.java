package com.taltevel.helper.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.igaworks.IgawCommon;
import com.kakao.auth.KakaoAccount;
import com.kakao.auth.Session;
import com.lk.kakao.KakaoApplication;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.utils.User;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;
import standin.LkAccountServer;
import standin.PlayStoreBilling;

/** The native entry point, PluginInterface, as the test screen drives it from its tagged buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private PlayStoreBilling store;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		GameServer.start();
		LkAccountServer.start();
		// Records each activation posted to the game server; it is cleared so index 0 belongs to
		// this test.
		GameServer.activations.clear();
		Application app = RuntimeEnvironment.getApplication();
		store = new PlayStoreBilling(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "standin.PlayStoreBilling"), store);
		KakaoAccount.signUp(7001L, "Hero", "");
		// a new app process: a new SDK entry point
		ReflectionHelpers.setStaticField(PluginInterface.class, "instance", null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Lets the screen's start-up work run, which includes init, before a test reads the
		// response field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initPostsTheActivationInstallsTheCrashHandlerAndShowsTheFlags() throws Exception {
		// Right after setUp the field holds the init answer, with all three UI flags true.
		JSONObject init = new JSONObject(response());
		assertTrue(init.getBoolean("hasLogoutUI") && init.getBoolean("hasExitUI") && init.getBoolean("hasUserCenter"));
		// The lk-check-config file appearing marks that init's background work has run; only then
		// is the activation read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getFileStreamPath("lk-check-config").exists();
			}
		});
		JSONObject activation = new JSONObject(GameServer.activations.get(0));
		assertEquals("123", activation.getString("gameid"));
		// The activation carries the game id and the same device id that getDeviceId returns.
		assertEquals(PluginInterface.getInstance().getDeviceId(activity), activation.getString("deviceId"));

		// The default uncaught-exception handler, installed by init, is invoked directly. It
		// writes a file whose name starts with crash- and whose text includes gameId=123 and the
		// exception.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		File[] reports = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
		assertTrue(report.contains("gameId=123") && report.contains("IllegalStateException: boom"));
	}

	@Test
	public void initWithoutJsonParamsAsksForTheGameIdAndGoesOn() throws Exception {
		final List<String> inits = new ArrayList<String>();
		// With params not in JSON form, init shows a toast asking for a JSON gameId, yet still
		// calls onInitSuccess exactly once.
		PluginInterface.getInstance().TALTEVELInit(activity, "gameId=123", new Listener.InitListener() {
			public void onInitSuccess(String result) { inits.add(result); }
			public void onInitFailed() {}
			public void onSwitchAccountSuccess(String result) {}
			public void onSwitchAccountFailed(int code) {}
			public void onLogoutSuccess() {}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有传入gameId， 请传入JSON格式的gameId参数", ShadowToast.getTextOfLatestToast());
		assertEquals(1, inits.size());
	}

	@Test
	public void loginShowsTheLkAccountAndLogoutClosesTheSession() throws Exception {
		JSONObject login = login();
		assertEquals(User.userId, login.getString("userId"));
		// The token is the current Kakao session's access token, and extPara names the Kakao user
		// id 7001 as userName.
		assertEquals(Session.getCurrentSession().getAccessToken(), login.getString("token"));
		assertEquals("{\"userName\":\"7001\",\"userType\":\"kakao\"}", login.getJSONObject("extPara").toString());

		click("logoutButton");
		// Logout is done once the session is closed and the screen has logged onLogoutSuccess
		// under the demo tag; the cached Kakao profile is then cleared.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Session.getCurrentSession().isOpened() && demoLog().contains("onLogoutSuccess");
			}
		});
		assertNull(KakaoApplication.getCurrentUserProfile());
	}

	@Test
	public void buyPaysTheProductAtGooglePlay() throws Exception {
		login();
		// payNextBuy makes the next purchase paid. The buy counts as started once the app has
		// issued its intent-sender request.
		store.payNextBuy();
		click("buyButton");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).getLastIntentSenderRequest() != null;
			}
		});
		ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
		// the purchase screen's result comes back to the test screen
		Instrumentation.ActivityResult paid = store.finishBuy(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).callOnActivityResult(buy.requestCode, paid.getResultCode(), paid.getResultData());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return response().contains("sszj_120");
			}
		});
		// The answer echoes amount 1 and product sszj_120 with an empty order id. Afterwards the
		// store lists no owned in-app purchase for the app.
		assertEquals("{\"amount\":\"1\",\"productId\":\"sszj_120\",\"orderId\":\"\"}", response());
		assertTrue(store.getPurchases(3, activity.getPackageName(), "inapp").getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}

	@Test
	public void exitAsksAndAnswersYesOrNo() {
		// the back key asks too, and the screen stays until the user answers
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The back key shows the exit dialog without finishing. No answers onExitCancel, the exit
		// button asks the same way, and yes answers onExitSuccess.
		assertFalse(activity.isFinishing());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("onExitCancel", response());
		click("exitButton");
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("onExitCancel", response());
		click("exitButton");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("onExitSuccess", response());
	}

	@Test
	public void userCenterLogoutSwitchesAccountAndTheScreenReportsItsRole() throws Exception {
		login();
		click("userCenterButton");
		// Confirming the dialog logs out and logs an onLogoutSuccess= line, then switches account.
		// The screen then reports its fixed role, which lands in User.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return response().contains("userId");
			}
		});
		assertTrue(demoLog().contains("onLogoutSuccess="));
		assertEquals(new JSONObject(response()).getString("userId"), User.userId);
		assertEquals("大英雄", User.roleName);
		assertEquals("1231542", User.serverId);
		assertEquals("3", User.roleLevel);
		assertEquals("5", User.roleVip);
	}

	@Test
	public void lifecycleReachesThePlatform() {
		assertSame(activity, KakaoApplication.getCurrentActivity());
		// Pausing ends the tracker session and resuming starts one; destroying clears Kakao's
		// current activity.
		controller.pause();
		assertEquals("endSession", last(ShadowLog.getLogsForTag(IgawCommon.TAG)));
		controller.resume();
		assertTrue(last(ShadowLog.getLogsForTag(IgawCommon.TAG)).startsWith("startSession"));
		controller.pause().stop().destroy();
		assertNull(KakaoApplication.getCurrentActivity());
	}

	/**
	 * Clicks login, waits until the response field holds an answer containing userId, then parses
	 * it.
	 */
	private JSONObject login() throws Exception {
		click("loginButton");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return response().contains("userId");
			}
		});
		assertFalse(User.userId.isEmpty());
		return new JSONObject(response());
	}

	/**
	 * Finds the view by tag anywhere under the decor view and idles so the work its click posted
	 * runs.
	 */
	private void click(String tag) {
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Does not idle first; callers reach it after click or an explicit idle, which has already
	 * shown the posted dialog.
	 */
	private static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String response() {
		return ((EditText) activity.getWindow().getDecorView().findViewWithTag("responseText")).getText().toString();
	}

	/**
	 * Joins every demo-tag log line with newlines so contains can match any of them.
	 */
	private static String demoLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("demo")) sb.append(item.msg).append('\n');
		return sb.toString();
	}

	/**
	 * Message of the newest line; throws if the list is empty.
	 */
	private static String last(List<ShadowLog.LogItem> items) {
		return items.get(items.size() - 1).msg;
	}

	/**
	 * Up to 500 rounds of idle plus 20 ms sleep, then checks once more so that a timeout fails
	 * with "timed out".
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}
}
