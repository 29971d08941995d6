// Stand-in for Kakao's service side (accounts, friends, KakaoTalk messages, the game shop), which
// cannot be reached here: one in-memory account on this device. A test or an example fills it with
// the calls at the top; Session, SingleNetworkTask, GameAPI and UserManagement are answered from it.
// Each app start (KakaoSDK.init) begins with an empty account.
package com.kakao.auth;

import com.kakao.auth.network.response.ApiResponse.ApiResponseStatusError;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class KakaoAccount {

	static Long userId;
	static String nickname;
	static String thumbnailImage;
	static boolean cancelsLogin;
	static boolean unlinked;
	static boolean messagesBlocked;
	static long coinBalance;
	static final List<JSONObject> registeredFriends = new ArrayList<JSONObject>();
	static final List<JSONObject> invitableFriends = new ArrayList<JSONObject>();
	static final List<Object> orders = new ArrayList<Object>();
	static final List<JSONObject> sentMessages = new ArrayList<JSONObject>();

	/** Creates the device's Kakao user. */
	public static synchronized void signUp(long id, String nickname, String thumbnailImage) {
		KakaoAccount.userId = id;
		KakaoAccount.nickname = nickname;
		KakaoAccount.thumbnailImage = thumbnailImage;
	}

	/** Whether the user closes the login instead of signing in. */
	public static synchronized void setCancelsLogin(boolean cancels) {
		cancelsLogin = cancels;
	}

	/** Adds a friend who plays the game (registered) or one who can be invited. */
	public static synchronized void addFriend(boolean registered, long id, String uuid, String nickname,
			String thumbnailImage, boolean allowsMessages) {
		Map<String, Object> friend = new LinkedHashMap<String, Object>();
		friend.put("id", id);
		friend.put("uuid", uuid);
		friend.put("profile_nickname", nickname);
		friend.put("profile_thumbnail_image", thumbnailImage);
		friend.put("talk_os", "android");
		friend.put("allowed_msg", allowsMessages);
		(registered ? registeredFriends : invitableFriends).add(new JSONObject(friend));
	}

	public static synchronized void setCoinBalance(long balance) {
		coinBalance = balance;
	}

	/** Adds an order as the game shop keeps it, normally a JSON object of its fields. */
	public static synchronized void addOrder(Object order) {
		orders.add(order);
	}

	/** The KakaoTalk messages sent: type, receiver_uuid, template_id and args. */
	public static synchronized List<JSONObject> getSentMessages() {
		return new ArrayList<JSONObject>(sentMessages);
	}

	public static synchronized boolean isUnlinked() {
		return unlinked;
	}

	static synchronized void clear() {
		userId = null;
		nickname = null;
		thumbnailImage = null;
		cancelsLogin = false;
		unlinked = false;
		messagesBlocked = false;
		coinBalance = 0;
		registeredFriends.clear();
		invitableFriends.clear();
		orders.clear();
		sentMessages.clear();
	}

	/** A new access token, or null when the user cancels; signing in links the app again. */
	static synchronized String signIn() throws ApiResponseStatusError {
		if (cancelsLogin) {
			return null;
		}
		if (userId == null) {
			throw new ApiResponseStatusError(ErrorResult.NOT_SIGNED_UP, "no Kakao account on this device");
		}
		unlinked = false;
		return UUID.randomUUID().toString();
	}

	/** Throws unless the session is open and the token, when given, is the session's. */
	static void checkSession(String accessToken) throws ApiResponseStatusError {
		Session session = Session.getCurrentSession();
		if (!session.isOpened() || (accessToken != null && !accessToken.equals(session.getAccessToken()))) {
			throw new ApiResponseStatusError(ErrorResult.SESSION_CLOSED, "session closed");
		}
	}

	public static synchronized UserProfile getProfile() throws ApiResponseStatusError {
		checkSession(null);
		return new UserProfile(userId, nickname);
	}

	public static synchronized KakaoTalkProfile getTalkProfile() throws ApiResponseStatusError {
		checkSession(null);
		return new KakaoTalkProfile(nickname, thumbnailImage);
	}

	/** Turns the user's block of game messages on or off; returns whether it is now on. */
	public static synchronized boolean toggleMessageBlock() throws ApiResponseStatusError {
		checkSession(null);
		messagesBlocked = !messagesBlocked;
		return messagesBlocked;
	}

	/** Closes the session; returns the user's id. */
	public static synchronized Long logout() {
		Session.getCurrentSession().close();
		return userId;
	}

	/** Unlinks the app from the user's account and closes the session; returns the user's id. */
	public static synchronized Long unlink() throws ApiResponseStatusError {
		checkSession(null);
		unlinked = true;
		Session.getCurrentSession().close();
		return userId;
	}

	public static synchronized boolean sendMessage(String type, FriendInfo receiver, String templateId,
			Map<String, String> args, String image) throws ApiResponseStatusError {
		checkSession(null);
		JSONObject friend = null;
		for (JSONObject f : registeredFriends) {
			if (f.optString("uuid").equals(receiver.getUUID())) friend = f;
		}
		for (JSONObject f : invitableFriends) {
			if (f.optString("uuid").equals(receiver.getUUID())) friend = f;
		}
		if (friend == null) {
			throw new ApiResponseStatusError(ErrorResult.NO_SUCH_FRIEND, "not a friend: " + receiver.getUUID());
		}
		if (!friend.optBoolean("allowed_msg")) {
			throw new ApiResponseStatusError(ErrorResult.MESSAGE_REFUSED, "the friend refuses messages");
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("type", type);
		message.put("receiver_uuid", receiver.getUUID());
		message.put("template_id", templateId);
		message.put("args", new JSONObject(args == null ? new HashMap<String, String>() : args));
		message.put("image", image);
		sentMessages.add(new JSONObject(message));
		return true;
	}
}
