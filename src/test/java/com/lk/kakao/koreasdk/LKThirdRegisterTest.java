package com.lk.kakao.koreasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LkAccountServer;

@RunWith(RobolectricTestRunner.class)
public class LKThirdRegisterTest {

	@Test
	public void thirdPartyIdRegistersToOneLkAccount() throws Exception {
		LkAccountServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		assertEquals("http://127.0.0.1:18081/overseamid", LKOverseaConstant.getUrl(activity));

		JSONObject first = register(activity, "kakao-7001");
		assertEquals(LKOverseaConstant.SUCCESS, first.getInt("code"));
		JSONObject again = register(activity, "kakao-7001");
		assertEquals(first.getString("userId"), again.getString("userId"));
		JSONObject other = register(activity, "kakao-7002");
		assertNotEquals(first.getString("userId"), other.getString("userId"));
	}

	private static JSONObject register(Activity activity, String thirdUserId) throws Exception {
		return new JSONObject(LKThirdRegister.requestThirdRegister(activity, "123", thirdUserId, "token-" + thirdUserId,
				LKOverseaConstant.KAKAO_LOGIN_REGISTER_TYPE, LKOverseaConstant.REGISTER_USER));
	}
}
