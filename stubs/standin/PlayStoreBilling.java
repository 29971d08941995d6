// Stand-in for the Play Store's in-app billing service (the binder behind the billing bind intent).
// It answers unpaid: billing is supported, nothing is owned, and a buy ends cancelled. Only a test's own
// call, payNextBuy(), makes the next buy complete as paid; the purchase is then owned until consumed.
// The purchase screen is not there: the buy intent starts an activity intent, and finishBuy(intent) gives
// the result that screen would send back to the app. Purchases are signed with SIGNING_KEY, a key pair
// made for this stand-in whose public half is ENCODEDPUBLICKEY in assets/property.cfg.
package standin;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStoreBilling extends IInAppBillingService.Stub {

	public static final String BUY_ACTION = "standin.PlayStoreBilling.BUY";

	private static final String SIGNING_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgBUChWPRJGD7TehOkTjf6RwmHx8KyKWHnaLOJMk9iLLz5961xVRdBDFSwXN8Bla1UsYIbWJr3+Iqswgzz64n8oW/a5bqOrfXYB1otqRTSPaTAAVz+3SPh21oa8oqzDianRRNGuZ3ZoM2k4O6rcEDD9iidlvj4vpQnqS2u2zuuE5S9NwBc7TEbJXJGKQoUXUJu8V1ylNjBYOe7Ka/NiYNAtiwV9wduLSl8C4EOCe/3YTDYOx3z1XrV+J+LOCgDaN/3UpoKjZOWEAvh/x4VWjZlKhEJiNlMI59RJzJpMjvA1cq5JZ37tWfkkiFhx3YX9BZ2nYAby19JbMLOWVOIFruTm9y7E4G4G3f+MZDjzKlHZWJDjhRIo8n663r1DMpafNuKq9Fp0lQ+EWrs1Wqa4rXqtuBijDp5RWh8CNP31hDCKTUN81n7HwQ/N55JUSJ9piP8MVTCMnPQxlxsz4IfmPvETV81Rpi/M3NIX3hhpg2xG0wwevpjvxmSUdrEGF3lJFtVv5NoiEid9TfpM3vogZYFqh6SwHWrUS2Fr5ZjD68eZ+hJDz5yM2O5fRU4EMA1fOMQTWH775Q45g/FmmIci+GZmMmm5Fi8vNCAnpHKYzuCc1nvhXs5OB0xLFvuc4Mwj4iJMTWFu1i96SGzNG52HkDsKhdHD6HWop4P1Fo5Vb772POgv0kJOb0Na0vgeAsR2QyhbbRsFWX6Qq1oMUTFOc3b0Nw/j/zp4wJwIpXkGLH2reDfdCBaK3fdCh426pP2izJ1mlwwc+FpSKdsD+8LJPLcQ/dCJDLb9hZ6HhklY=";

	private final Context context;
	private boolean payNext;
	private int orders;
	/** Paid buys whose purchase screen has not answered yet, by order id. */
	private final Map<String, String> paidBuys = new HashMap<String, String>();
	/** Owned purchases: purchase token to purchase JSON. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();

	public PlayStoreBilling(Context context) {
		this.context = context;
	}

	/** The test's call: the next buy completes as paid. */
	public synchronized void payNextBuy() {
		payNext = true;
	}

	@Override
	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		String orderId = "GPA.standin-" + (++orders);
		if (payNext) {
			payNext = false;
			try {
				JSONObject json = new JSONObject().put("orderId", orderId).put("packageName", packageName)
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString());
				paidBuys.put(orderId, json.toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		Intent buy = new Intent(BUY_ACTION, Uri.parse("order:" + orderId));
		Bundle bundle = new Bundle();
		// Always 0 here, even for a product still owned, unlike Play billing, which answers 7
		// (item already owned).
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/** What the purchase screen of this buy intent sends back: paid, or cancelled by the user. */
	public synchronized Instrumentation.ActivityResult finishBuy(Intent buyIntent) {
		String json = paidBuys.remove(buyIntent.getData().getSchemeSpecificPart());
		if (json == null) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		}
		try {
			owned.put(new JSONObject(json).getString("purchaseToken"), json);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
				.putExtra("INAPP_DATA_SIGNATURE", sign(json));
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type) {
		// Type and package name are ignored here, unlike Play billing, which lists only purchases
		// of the asked type for the calling app.
		ArrayList<String> data = new ArrayList<String>(owned.values());
		ArrayList<String> signatures = new ArrayList<String>();
		for (String json : data) signatures.add(sign(json));
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}

	private static String sign(String text) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(SIGNING_KEY, Base64.DEFAULT))));
			sig.update(text.getBytes("UTF-8"));
			return Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
