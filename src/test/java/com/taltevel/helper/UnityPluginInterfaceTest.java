package com.taltevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.igaworks.IgawCommon;
import com.kakao.auth.KakaoAccount;
import com.lk.kakao.KakaoApplication;
import com.taldatec.ss.R;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.utils.User;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import standin.GameServer;
import standin.LkAccountServer;
import standin.PlayStoreBilling;

/** The Unity entry point, as the game's scripts call it, hosted by OKUnityPlayerNativeActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginInterfaceTest {

	private PlayStoreBilling store;
	private ActivityController<OKUnityPlayerNativeActivity> controller;
	private Activity activity;
	private UnityPluginInterface unity;

	@Before
	public void setUp() throws Exception {
		GameServer.start();
		LkAccountServer.start();
		Application app = RuntimeEnvironment.getApplication();
		store = new PlayStoreBilling(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "standin.PlayStoreBilling"), store);
		// setup() takes the host through create, start and resume, so it is current before the
		// plugin is made.
		controller = Robolectric.buildActivity(OKUnityPlayerNativeActivity.class).setup();
		activity = controller.get();
		unity = new UnityPluginInterface();
		unity.TALTEVELInit("Game", "{\"gameId\":\"123\"}");
		// Code 1 is the success answer; each test begins only after init has given it.
		assertEquals(1, new JSONObject(message("Game.onInitFinish")).getInt("code"));
	}

	@Test
	public void loginLogoutRoleAndDeviceId() throws Exception {
		KakaoAccount.signUp(7001L, "Hero", "");
		unity.TALTEVELLogin("Game", "");
		JSONObject login = new JSONObject(message("Game.onLoginFinish"));
		assertEquals(1, login.getInt("code"));
		// The login answer carries the user id the SDK stored in User, plus the account type under
		// extPara.
		assertEquals(User.userId, login.getString("userId"));
		assertEquals("kakao", login.getJSONObject("extPara").getString("userType"));

		unity.TALTEVELCreateRole("{\"userName\":\"" + User.userId + "\",\"serverId\":\"9\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
		unity.TALTEVELEnterGame("{\"userName\":\"" + User.userId + "\",\"serverId\":\"9\",\"roleLevel\":\"12\",\"vipLevel\":\"2\"}");
		// Entering the game copies server id, role level and vip level from its JSON into User.
		assertEquals(Arrays.asList("9", "12", "2"), Arrays.asList(User.serverId, User.roleLevel, User.roleVip));

		unity.TALTEVELLogout("Game", "");
		assertEquals("{\"code\":1}", message("Game.onLogoutFinish"));
	}

	@Test
	public void initWithoutTheUnityActivityFails() throws Exception {
		// With no current Unity activity, init answers -1. The log is cleared first so message
		// does not return setUp's code 1 line.
		UnityPlayer.currentActivity = null;
		ShadowLog.clear();
		unity.TALTEVELInit("Game", "{\"gameId\":\"123\"}");
		assertEquals("{\"code\":-1}", message("Game.onInitFinish"));
	}

	@Test
	public void loginFailsWithoutKakaoAccountOrIsCancelled() throws Exception {
		unity.TALTEVELLogin("Game", "");
		// Without a signed-up Kakao account, login answers -101 and shows the Kakao failure toast.
		// A cancelled login answers 2, so failure and cancel are told apart.
		assertEquals("{\"code\":-101}", message("Game.onLoginFinish"));
		assertEquals(activity.getString(R.string.lk_kakao_login_failed), ShadowToast.getTextOfLatestToast());

		KakaoAccount.signUp(7001L, "Hero", "");
		KakaoAccount.setCancelsLogin(true);
		ShadowLog.clear();
		unity.TALTEVELLogin("Game", "");
		assertEquals("{\"code\":2}", message("Game.onLoginFinish"));
	}

	@Test
	public void payIsAnsweredThroughTheHostActivitysResult() throws Exception {
		KakaoAccount.signUp(7001L, "Hero", "");
		unity.TALTEVELLogin("Game", "");
		message("Game.onLoginFinish");

		store.payNextBuy();
		unity.TALTEVELPay("Game", "120", "role=9", "Gem", "sszj_120", "");
		Instrumentation.ActivityResult paid = store.finishBuy(buyStarted());
		shadowOf(activity).callOnActivityResult(lastBuy().requestCode, paid.getResultCode(), paid.getResultData());
		// A paid buy answers code 1, echoing amount and product id with an empty order id.
		assertEquals("{\"amount\":\"120\",\"productId\":\"sszj_120\",\"orderId\":\"\",\"code\":1}", message("Game.onPayFinish"));

		// the purchase screen reports an error
		ShadowLog.clear();
		unity.TALTEVELPay("Game", "120", "role=9", "Gem", "sszj_120", "");
		buyStarted();
		// Even with RESULT_OK, RESPONSE_CODE 6 in the data makes the pay answer -1.
		shadowOf(activity).callOnActivityResult(lastBuy().requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals("{\"code\":-1}", message("Game.onPayFinish"));
	}

	@Test
	public void exitAsksAndAnswersYesOrNo() throws Exception {
		// No answers 2 and yes answers 1; the log is cleared between the two calls so the second
		// answer is read, not the first.
		unity.TALTEVELExit("Game");
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("{\"code\":2}", message("Game.onExitFinish"));
		ShadowLog.clear();
		unity.TALTEVELExit("Game");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("{\"code\":1}", message("Game.onExitFinish"));
	}

	@Test
	public void userCenterLogoutSwitchesAccountOrFails() throws Exception {
		KakaoAccount.signUp(7001L, "Hero", "");
		unity.TALTEVELLogin("Game", "");
		String userId = new JSONObject(message("Game.onLoginFinish")).getString("userId");

		// The user-centre dialog is posted, so the looper is idled before its message is read.
		// Confirming it logs out with code 1 and then switches account back to the same Kakao
		// user, so the switch answers the earlier user id.
		unity.TALTEVELUserCenter("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.lk_kakao_user_setting_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("{\"code\":1}", message("Game.onLogoutFinish"));
		JSONObject switched = new JSONObject(message("Game.onSwitchAccountFinish"));
		assertEquals(1, switched.getInt("code"));
		assertEquals(userId, switched.getString("userId"));

		// With login cancelled, the switch that follows the logout answers 2.
		KakaoAccount.setCancelsLogin(true);
		ShadowLog.clear();
		unity.TALTEVELUserCenter("");
		shadowOf(Looper.getMainLooper()).idle();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("{\"code\":2}", message("Game.onSwitchAccountFinish"));
	}

	@Test
	public void hostActivityForwardsItsLifecycle() {
		// The host sets itself as both UnityPlayer's and Kakao's current activity. Pausing it ends
		// the tracker session, whose previous line was the start for this very activity.
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, KakaoApplication.getCurrentActivity());
		controller.pause();
		List<ShadowLog.LogItem> igaw = ShadowLog.getLogsForTag(IgawCommon.TAG);
		assertEquals("endSession", igaw.get(igaw.size() - 1).msg);
		assertEquals("startSession " + activity, igaw.get(igaw.size() - 2).msg);
	}

	/**
	 * Polls for the purchase intent for up to 500 rounds of idle plus 20 ms (about ten seconds);
	 * returns null if none starts.
	 */
	private Intent buyStarted() throws Exception {
		Intent buy = null;
		for (int i = 0; i < 500 && (buy = shadowOf(activity).getNextStartedActivity()) == null; i++) idle();
		return buy;
	}

	/**
	 * Request code of the last intent-sender launch, needed so the fed-back result reaches the
	 * app's handler for its own request.
	 */
	private ShadowActivity.IntentSenderRequest lastBuy() {
		return shadowOf(activity).getLastIntentSenderRequest();
	}

	/**
	 * Idles before the click so a posted dialog exists, and after it so the click's callbacks run.
	 */
	private static void clickDialog(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the first UnitySendMessage line to "object.method", waiting for it. */
	private static String message(String target) throws Exception {
		// Scans a copy of the log because lines may be added while iterating, for up to 500 rounds
		// of about 20 ms each, then fails. For example, target Game.onLogoutFinish and line
		// Game.onLogoutFinish {"code":1} return {"code":1}.
		for (int i = 0; i < 500; i++) {
			for (ShadowLog.LogItem item : new ArrayList<ShadowLog.LogItem>(ShadowLog.getLogsForTag(UnityPlayer.TAG))) {
				if (item.msg.startsWith(target + " ")) return item.msg.substring(target.length() + 1);
			}
			idle();
		}
		throw new AssertionError("no " + target);
	}

	/**
	 * Runs queued main-looper work, then sleeps so other threads can progress.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}
}
