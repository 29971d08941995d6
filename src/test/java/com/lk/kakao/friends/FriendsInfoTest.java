package com.lk.kakao.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kakao.auth.KakaoAccount;
import com.kakao.auth.Session;
import com.kakao.auth.SessionCallback;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsInfoTest {

	private int pages;

	@Test
	public void mergeAddsEachPageOfTheFriendsList() throws Exception {
		KakaoAccount.signUp(1001L, "tester", null);
		for (int i = 1; i <= 3; i++) {
			KakaoAccount.addFriend(true, 2000 + i, "uuid-" + i, "friend " + i, null, true);
		}
		Session.getCurrentSession().open(Robolectric.buildActivity(Activity.class).setup().get(), new SessionCallback() {
			@Override
			public void onSessionOpened() {
			}

			@Override
			public void onSessionOpenCancelled() {
			}

			@Override
			public void onSessionOpenFailed(ErrorResult errorResult) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		final FriendsInfo friendsInfo = new FriendsInfo();
		RegisteredFriendContext context = RegisteredFriendContext.createContext(0, 2);
		ResponseCallback<FriendsResponse> merge = new ResponseCallback<FriendsResponse>() {
			@Override
			public void onSuccess(FriendsResponse result) {
				friendsInfo.merge(result);
				pages++;
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
			}
		};
		GameAPI.requestRegisteredFriends(merge, context);
		GameAPI.requestRegisteredFriends(merge, context);
		for (int i = 0; i < 500 && pages < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertEquals(2, pages);
		assertEquals(3, friendsInfo.getTotalCount());
		assertEquals("1001", friendsInfo.getId());
		StringBuilder names = new StringBuilder();
		for (FriendInfo info : friendsInfo.getFriendInfoList()) {
			names.append(info.getProfileNickname()).append(';');
		}
		assertEquals("friend 1;friend 2;friend 3;", names.toString());
		assertTrue(friendsInfo.getFriendInfoList().get(2).isAllowedMsg());
	}
}
