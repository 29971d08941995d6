/*
 * Drives GooglePayMain's purchase flow with a GameServer started for each test and a
 * PlayStoreBilling object that answers the billing bind intent. Each pay call reports through
 * LKPayListener into outcomes, and through alert dialogs that the tests read back. The helpers
 * poll while idling the main looper so posted work can run. The tests cover answering the buy
 * screen, pre-pay errors, a billing service that cannot be bound, a purchase the server rejects,
 * and restoring a purchase left owned.
 */
package com.taldatec.sdk.googleplay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taldatec.sszj.krgp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServer;
import standin.PlayStoreBilling;

@RunWith(RobolectricTestRunner.class)
public class GooglePayMainTest {

	private Activity activity;
	private PlayStoreBilling store;
	/**
	 * A synchronized list, so the listener can add entries from any thread while the test polls
	 * it.
	 */
	private final List<String> outcomes = Collections.synchronizedList(new ArrayList<String>());
	private final LKPayListener listener = new LKPayListener() {
		public void onSuccess(String result) {
			outcomes.add("success " + result);
		}

		public void onFailed(int code) {
			outcomes.add("failed " + code);
		}
	};

	@Before
	public void setUp() throws Exception {
		// The server is running before startGame initialises billing.
		GameServer.start();
		Application app = RuntimeEnvironment.getApplication();
		store = new PlayStoreBilling(app);
		// the Play Store's part: its billing service answers the bind intent
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// From here on, binding this intent yields store, unless a test declares the action
		// unbindable. owned() reads the state of that same object.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "standin.PlayStoreBilling"), store);
		activity = startGame();
	}

	private Activity startGame() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// A fresh activity is initialised, and the idle lets work posted to the main looper run.
		// initRestoresAnOwnedPurchaseLeftFromBefore calls this again to act as a restart.
		GooglePayMain.getInstance().initGooglePlay(act);
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	@Test
	public void unpaidBuyEndsWithoutSuccess() throws Exception {
		// The arguments are product id, user name, server id, custom info and an empty last value,
		// the same in every test except the pre-pay error cases.
		GooglePayMain.getInstance().pay("sszj_120", "lk1001", "7", "role=9", "", listener);
		// The store was not told to pay the next buy, so answering the buy screen leaves nothing
		// owned. The listener gets no outcome at all, not even a failure.
		answerBuy(buyStarted());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, owned());
		assertTrue(outcomes.isEmpty());
	}

	@Test
	public void prePayErrorsShowTheirMessageAndBuyNothing() throws Exception {
		// An empty user name gives Error101.
		assertEquals(activity.getString(R.string.GooglePlayPay_Error101), prePayError("sszj_120", "", "7", "role=9"));
		// A pre-pay key that differs from the one restored in finally gives Error102. The field is
		// static, so the finally stops the change leaking into later tests.
		GameServer.GooglePay.prePayKey = "another-key";
		try {
			assertEquals(activity.getString(R.string.GooglePlayPay_Error102), prePayError("sszj_120", "lk1001", "7", "role=9"));
		} finally {
			GameServer.GooglePay.prePayKey = "okhelper-googleplay-key";
		}
		// A product id of "Gem 120" gives Error103, and a server id of "s7" gives Error104.
		assertEquals(activity.getString(R.string.GooglePlayPay_Error103), prePayError("Gem 120", "lk1001", "7", "role=9"));
		assertEquals(activity.getString(R.string.GooglePlayPay_Error104), prePayError("sszj_120", "lk1001", "s7", "role=9"));
		// None of the four calls reached the buy screen. Each one still reports failed -1 to the
		// listener, so the test waits for all four outcomes.
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return outcomes.size() == 4;
			}
		});
		assertEquals("[failed -1, failed -1, failed -1, failed -1]", outcomes.toString());
	}

	@Test
	public void payWithoutBillingServiceFails() throws Exception {
		// With the bind action unbindable, pay shows Init_faile and reports failed -1.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		GooglePayMain.getInstance().pay("sszj_120", "lk1001", "7", "role=9", "", listener);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !outcomes.isEmpty();
			}
		});
		assertEquals("[failed -1]", outcomes.toString());
		assertEquals(activity.getString(R.string.GooglePlayPay_Init_faile), alertMessage());
	}

	@Test
	public void purchaseTheServerRejectsIsNotConsumed() throws Exception {
		// an owned purchase whose payload the game's server never issued
		store.payNextBuy();
		// Starts a buy whose payload the server never issued and completes it at the store, so a
		// purchase is already owned before pay runs.
		PendingIntent buy = store.getBuyIntent(3, activity.getPackageName(), "sszj_120", "inapp",
				"0123456789abcdef0123456789abcdef").getParcelable("BUY_INTENT");
		store.finishBuy(shadowOf(buy).getSavedIntent());

		// pay meets the owned purchase and the server rejects it. Purchase_Error100 shows, the
		// purchase stays owned rather than consumed, no buy screen opens and the listener hears
		// nothing.
		GooglePayMain.getInstance().pay("sszj_120", "lk1001", "7", "role=9", "", listener);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return alertMessage() != null;
			}
		});
		assertEquals(activity.getString(R.string.GooglePlayPay_Purchase_Error100), alertMessage());
		assertEquals(1, owned());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
		assertTrue(outcomes.isEmpty());
	}

	@Test
	public void initRestoresAnOwnedPurchaseLeftFromBefore() throws Exception {
		store.payNextBuy();
		GooglePayMain.getInstance().pay("sszj_120", "lk1001", "7", "role=9", "", listener);
		// Waits until pay has opened the buy screen. The result of that buy is completed at the
		// store but never handed to onActivityResult.
		buyStarted();
		// paid at the store, but the game was gone before the result came back
		store.finishBuy(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, owned());

		// A second initialisation has to find the owned purchase and consume it. waitFor fails the
		// test if it is still owned when time runs out.
		startGame();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return owned() == 0;
			}
		});
	}

	private String prePayError(String pid, String userName, String serverId, String customInfo) throws Exception {
		// The latest dialog before pay is kept so the wait below can tell a new alert from an old
		// one. Progress dialogs are skipped, so only a real alert ends the wait.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		GooglePayMain.getInstance().pay(pid, userName, serverId, customInfo, "", listener);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
				return latest != before && !(latest instanceof ProgressDialog);
			}
		});
		assertEquals(activity.getString(R.string.GooglePlayPay_ErrorTitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return alertMessage();
	}

	private ShadowActivity.IntentSenderRequest buyStarted() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).getLastIntentSenderRequest() != null;
			}
		});
		return shadowOf(activity).getLastIntentSenderRequest();
	}

	/** The purchase screen answers, and the host activity hands its result to GooglePayMain. */
	private void answerBuy(ShadowActivity.IntentSenderRequest request) {
		// finishBuy turns the started buy intent into the result the purchase screen returns. The
		// result is passed on with the request code the buy was started with.
		Instrumentation.ActivityResult result = store.finishBuy(shadowOf(activity).getNextStartedActivity());
		GooglePayMain.getInstance().onActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
	}

	private int owned() {
		// Counts the purchases the store holds as owned, that is, bought and not yet consumed.
		return store.getPurchases(3, activity.getPackageName(), "inapp").getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null while no alert is shown or while the latest dialog is a progress dialog.
		if (dialog == null || dialog instanceof ProgressDialog) return null;
		return shadowOf(dialog).getMessage().toString();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 500 times with 20 ms sleeps, about ten seconds, idling the main looper on
		// each round so posted callbacks run. A final idle and check decide the result.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.call());
	}
}
