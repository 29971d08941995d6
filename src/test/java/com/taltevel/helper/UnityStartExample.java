package com.taltevel.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.kakao.auth.KakaoAccount;
import com.taldatec.t3.PluginTool;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import standin.GameServer;
import standin.LkAccountServer;
import standin.PlayStoreBilling;

/**
 * Starts the Unity entry (README "Start"): the game's activity, then the calls the game's scripts
 * make on UnityPluginInterface and PluginTool; prints each UnitySendMessage line.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStartExample {

	/**
	 * Number of UnitySendMessage lines already printed; answers advances it to the log's size.
	 */
	private int printed;

	@Test
	public void start() throws Exception {
		// the host's part: the game's server, the LK account server, the Play Store's billing, the
		// user's Kakao account and the phone's storage
		GameServer.start();
		LkAccountServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PlayStoreBilling store = new PlayStoreBilling(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "standin.PlayStoreBilling"), store);
		KakaoAccount.signUp(7001L, "Hero", "");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The external storage directory reports 10000 blocks, with 5000 free and 5000 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);

		Activity activity = Robolectric.buildActivity(OKUnityPlayerNativeActivity.class).setup().get();
		System.out.println("UnityPlayer.currentActivity: " + UnityPlayer.currentActivity);

		PluginTool tool = new PluginTool();
		System.out.println("> PluginTool.Init() = " + tool.Init() + ", GetFontResult() = " + tool.GetFontResult()
				+ ", GetBundleId() = " + tool.GetBundleId() + ", GetBundleVersion() = " + tool.GetBundleVersion());

		UnityPluginInterface sdk = new UnityPluginInterface();
		System.out.println("> TALTEVELInit");
		sdk.TALTEVELInit("SDKCallback", "{\"gameId\":\"123\"}");
		// One answer, the init result, is expected here.
		answers(1);
		System.out.println("> getDeviceId() = " + sdk.getDeviceId());
		System.out.println("> TALTEVELLogin");
		sdk.TALTEVELLogin("SDKCallback", "");
		answers(1);
		System.out.println("> TALTEVELCreateRole, TALTEVELEnterGame");
		sdk.TALTEVELCreateRole("{\"userName\":\"hero\",\"serverId\":\"1\",\"roleId\":\"1\",\"roleName\":\"Hero\",\"serverName\":\"S1\"}");
		sdk.TALTEVELEnterGame("{\"userName\":\"hero\",\"serverId\":\"1\",\"roleId\":\"1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"vipLevel\":\"0\"}");

		System.out.println("> TALTEVELPay sszj_120");
		sdk.TALTEVELPay("SDKCallback", "1", "role=1", "Gem", "sszj_120", "");
		Intent buy = null;
		// Waits up to 500 rounds for the purchase intent to be started.
		for (int i = 0; i < 500 && (buy = shadowOf(activity).getNextStartedActivity()) == null; i++) idle();
		// the store's purchase screen answers (it answers unpaid: the buy ends cancelled, and a
		// cancelled buy gets no answer)
		Instrumentation.ActivityResult result = store.finishBuy(buy);
		// The result goes back under the request code the app gave its intent sender.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				result.getResultCode(), result.getResultData());
		System.out.println("  purchase screen: " + (result.getResultCode() == Activity.RESULT_OK ? "paid" : "cancelled"));

		System.out.println("> TALTEVELUserCenter, the user taps the logout button");
		sdk.TALTEVELUserCenter("");
		tap(DialogInterface.BUTTON_POSITIVE);
		// Confirming the user-centre dialog yields two answers: the logout and the account switch.
		answers(2);
		System.out.println("> TALTEVELLogout");
		sdk.TALTEVELLogout("SDKCallback", "");
		answers(1);
		System.out.println("> TALTEVELExit, the user taps no");
		sdk.TALTEVELExit("SDKCallback");
		tap(DialogInterface.BUTTON_NEGATIVE);
		// Tapping no still yields one answer, the cancelled exit.
		answers(1);
	}

	/**
	 * Idles so the posted dialog exists, prints its message and the tapped button's label, then
	 * clicks. It does not idle afterwards; the polling in answers runs the click's work.
	 */
	private static void tap(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("  dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(button).getText() + "]");
		dialog.getButton(button).performClick();
	}

	/** Waits for the next count UnitySendMessage lines and prints them. */
	private void answers(int count) throws Exception {
		// Stops once printed + count lines exist; after 500 rounds it prints whatever arrived and
		// never fails. For example, with 2 printed and count 1, it waits for a third line and
		// prints index 2, plus any further lines already logged.
		for (int i = 0; i < 500 && ShadowLog.getLogsForTag(UnityPlayer.TAG).size() < printed + count; i++) idle();
		List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		for (; printed < lines.size(); printed++) System.out.println("  UnitySendMessage " + lines.get(printed).msg);
	}

	/**
	 * Runs queued main-looper work, then sleeps so other threads can progress.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}
}
