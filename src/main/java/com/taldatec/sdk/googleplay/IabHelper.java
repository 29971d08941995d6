/*
 * Wraps the Play Store billing service for managed in-app items. startSetup binds the service and
 * marks set-up done only when in-app billing at version 3 is supported; until then
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync throw IllegalStateException. Queries
 * and consumes run on new threads and post their answers to the main looper. The purchase flow
 * stores its listener and request code until handleActivityResult, fed from the activity's result,
 * hands the outcome over once. Owned and new purchases are accepted only after an RSA signature
 * check against the key given at construction; dispose unbinds and clears the shared state.
 */
package com.taldatec.sdk.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing through the Play Store's billing service (API 3, managed in-app items): set-up, owned
 * purchases, the purchase flow and consumption. Purchases are taken only when their signature verifies
 * with the app's public key. Every listener is called on the main thread.
 */
public class IabHelper {

	// the billing service's response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// the helper's own
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * The helper's own codes count down from -1001, and getResponseDesc finds their text by the
	 * distance from -1001; a new code would take -1005 and add its text at the end of HELPER_DESC.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	/**
	 * Indexed by the service's response code, 0 to 8.
	 */
	private static final String[] RESPONSE_DESC = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error",
			"Item already owned", "Item not owned" };
	private static final String[] HELPER_DESC = { "Remote exception during initialization",
			"Bad response received", "Purchase signature verification failed", "Send intent failed" };

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private final String TAG = "IabHelper";
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so whatever thread calls post, the listener calls it carries run
	 * on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Set by the service connection only on a supported answer and cleared by dispose;
	 * checkSetupDone reads it.
	 */
	private boolean mSetupDone = false;
	/**
	 * Once set, a service connection that arrives late is ignored and set-up is never finished.
	 */
	private boolean mDisposed = false;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Set together with mPurchaseListener when a buy intent launches. The listener is cleared
	 * after one use, and a null listener marks that no purchase is in progress.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Only the application context is kept, so binding and unbinding the service holds no
		// activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public boolean setupDone() {
		return mSetupDone;
	}

	/** Binds the billing service and checks that it supports in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// On disconnect only the stub is dropped. On connect the service is asked whether in-app
		// items are supported, and its raw answer goes to the listener; any non-zero code leaves
		// set-up undone.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
					return;
				}
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					logDebug("billing supported: " + response);
					listener.onIabSetupFinished(new IabResult(response, null));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, null));
				}
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When the Play Store cannot be bound, the listener still gets billing unavailable, posted
		// rather than called inline so that it never runs inside startSetup.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			post(new Runnable() {
				public void run() {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
				}
			});
		}
	}

	/** Reads the owned, verified purchases into an Inventory on a worker thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		// Runs on a fresh thread because getPurchases is a blocking remote call. inv is handed
		// over even after a failure, empty or only partly filled.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				int response;
				try {
					response = queryPurchases(inv);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result = new IabResult(response, null);
				post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
		// A bundle without RESPONSE_CODE counts as a bad response, not as success.
		int response = owned.getInt(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		if (response != BILLING_RESPONSE_RESULT_OK) return response;
		ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
		// The two lists pair by index, so a missing list or a length mismatch rejects the whole
		// answer.
		if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) return IABHELPER_BAD_RESPONSE;
		for (int i = 0; i < dataList.size(); i++) {
			// A badly signed entry is only logged and left out, and the query still succeeds:
			// three entries with the second badly signed give an OK result and an inventory of
			// two.
			if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
				inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
			} else {
				Log.w(TAG, "owned purchase with a bad signature left out: " + dataList.get(i));
			}
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Asks the service for a buy intent and starts it for result; the result comes back through
	 * handleActivityResult. Runs on the main thread, whichever thread calls it.
	 */
	public void launchPurchaseFlow(final Activity act, final String sku, final int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		checkSetupDone("launchPurchaseFlow");
		// Posted to the main looper because startIntentSenderForResult runs there. checkSetupDone,
		// by contrast, throws on the caller's thread.
		post(new Runnable() {
			public void run() {
				int response;
				try {
					Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
					response = buyIntentBundle.getInt(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
					if (response == BILLING_RESPONSE_RESULT_OK && pendingIntent != null) {
						// Request code and listener are stored before the intent starts so that
						// the result can be matched. On every other path the listener is called
						// right here, and a failed start clears the stored listener again.
						mRequestCode = requestCode;
						mPurchaseListener = listener;
						logDebug("launching buy intent for " + sku);
						act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
						return;
					}
					// An OK code without a pending intent cannot be used, so it is reported as a
					// bad response.
					if (response == BILLING_RESPONSE_RESULT_OK) response = IABHELPER_BAD_RESPONSE;
				} catch (IntentSender.SendIntentException e) {
					mPurchaseListener = null;
					response = IABHELPER_SEND_INTENT_FAILED;
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabPurchaseFinished(new IabResult(response, null), null);
			}
		});
	}

	/**
	 * Hands the purchase screen's result to the purchase listener: the purchase when it was paid and its
	 * signature verifies, else the cancel or failure code. Returns whether the request code was ours.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or that arrive when no flow is pending, are left to
		// the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared first, so the listener hears about a purchase flow only once.
		mPurchaseListener = null;

		// Without a data intent the result code decides: RESULT_OK with nothing attached is a bad
		// response, and anything else is a cancel. With data, a missing RESPONSE_CODE is read as
		// OK and then checked against the result code.
		int response = data != null ? data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
				: resultCode == Activity.RESULT_OK ? IABHELPER_BAD_RESPONSE : BILLING_RESPONSE_RESULT_USER_CANCELED;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(INAPP_DATA_SIGNATURE);
			logDebug("purchase data: " + purchaseData);
			if (!verifyPurchase(purchaseData, dataSignature)) {
				response = IABHELPER_VERIFICATION_FAILED;
			} else {
				try {
					purchase = new Purchase(purchaseData, dataSignature);
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
			}
		} else if (response == BILLING_RESPONSE_RESULT_OK) {
			// An OK code paired with a non-OK result code, such as the user backing out, is
			// reported as a cancel.
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		}
		listener.onIabPurchaseFinished(new IabResult(response, null), purchase);
		return true;
	}

	/** Consumes the purchase on a worker thread, so that the item can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		new Thread(new Runnable() {
			public void run() {
				int response;
				String token = purchase.getToken();
				try {
					// A missing or empty token is rejected before any remote call; otherwise
					// consumePurchase's own code is passed through.
					response = token == null || token.length() == 0 ? IABHELPER_BAD_RESPONSE
							: mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("consume " + purchase.getSku() + ": " + response);
				final IabResult result = new IabResult(response, null);
				post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * Unbinds only while a connection is held, then clears the service, the set-up flag and any
	 * pending purchase listener.
	 */
	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Codes 0 to 8 map to the service texts and -1001 to -1004 map to the helper texts: -1003
	 * gives index −1001 − (−1003) = 2, "Purchase signature verification failed". Any other code
	 * gets a generic text with the number.
	 */
	public static String getResponseDesc(int code) {
		if (code >= 0 && code < RESPONSE_DESC.length) return RESPONSE_DESC[code];
		if (code <= IABHELPER_REMOTE_EXCEPTION && code > IABHELPER_REMOTE_EXCEPTION - HELPER_DESC.length)
			return HELPER_DESC[IABHELPER_REMOTE_EXCEPTION - code];
		return "Unknown response code " + code;
	}

	/**
	 * The key is decoded again on each call. The check is RSA over SHA-1 of the purchase JSON's
	 * UTF-8 bytes, with key and signature both in Base64. A missing input or any exception, such
	 * as bad Base64, gives false rather than an error.
	 */
	private boolean verifyPurchase(String purchaseData, String signature) {
		if (purchaseData == null || signature == null || mSignatureBase64 == null) return false;
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "signature check failed: " + e);
			return false;
		}
	}

	/**
	 * Throws on the caller's thread before any work starts, so a call made before set-up finished
	 * never reaches the service.
	 */
	private void checkSetupDone(String operation) {
		if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
