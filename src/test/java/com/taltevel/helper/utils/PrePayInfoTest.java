/*
 * Tests under Robolectric how PrePayInfo builds a prepay order: toString gives Base64 JSON whose
 * fields come from the constructor and the static User ids, plus an MD5 sign, and the constructor
 * needs channelCode in the app's metadata.
 */
package com.taltevel.helper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrePayInfoTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// User's fields are static and outlive a test, so setting them here gives every test the
		// same user, server and game.
		User.userId = "lk1001";
		User.serverId = "7";
		User.gameId = "3001";
	}

	@Test
	public void signedOrderDecodesBackWithItsSign() throws Exception {
		PrePayInfo info = new PrePayInfo(context, "role=9", "4900", "order-1");
		assertEquals("http://127.0.0.1:18080/prepay", info.getPrePayUrl("prepay.url"));

		// toString is Base64 of UTF-8 JSON text, so decoding it back gives the fields to compare.
		JSONObject json = new JSONObject(new String(Base64.decode(info.toString(), Base64.DEFAULT), "utf-8"));
		assertEquals("lk1001", json.getString("userName"));
		assertEquals("order-1", json.getString("orderidClient"));
		assertEquals("4900", json.getString("chargeMoney"));
		assertEquals("7", json.getString("gatewayId"));
		assertEquals("3001", json.getString("gameId"));
		assertEquals("role=9", json.getString("customInfo"));
		assertEquals("kakao_gp", json.getString("platName"));
		// The sign is the MD5 of userName, orderidClient, chargeMoney, gatewayId and the key
		// joined: lk1001 + order-1 + 4900 + 7 + okhelper-sign-key.
		assertEquals(Helper.MD5.getMD5("lk1001order-149007okhelper-sign-key"), json.getString("sign"));
	}

	@Test
	public void withoutSignKeyTheOrderIsEmpty() {
		// getPrePayUrl is what loads sign.key; without it the sign fails and nothing is built
		assertEquals("", new PrePayInfo(context, "", "100", "order-2").toString());
	}

	@Test
	public void missingChannelCodeThrows() {
		// Removes channelCode from the metadata that the package manager reports for this app.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.remove("channelCode");
		try {
			new PrePayInfo(context, "", "100", "order-3");
			fail("channelCode is required");
		} catch (IllegalAccessError expected) {
		}
	}
}
