package com.taltevel.channel.external;

import com.taltevel.helper.OKCode;
import com.taltevel.helper.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理外部接口格式化结果统一返回值样式，对应Unity接口
 *
 */
public class ExternalFromat {

	/**
	 * Unity method names receiving the callbacks; renaming one breaks delivery unless the C#
	 * receiver is renamed too.
	 */
	private static final String REGISTERED_FRIENDS_INFO = "onRegisteredFriendsInfo";
	private static final String INVITEBLE_FRIENDS_INFO = "onInvitebleFriendsInfo";
	private static final String UNREGISTER_FINISH = "onUnRegisterFinish";


	/**
     * 解绑监听
     *
     * @param isSuccess 解绑结果
     */
	public static final void onUnRegisterFinish(String gameObj, boolean isSuccess) {
		JSONObject json = null;

		try {
			json = new JSONObject();
			if (isSuccess) {
				json.put("code", OKCode.SUCCESS);
			} else {
				json.put("code", OKCode.FAILED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the JSONException path left json null, this line would throw, so Unity would get no
		// callback.
		Logger.d("UnitySendMessage onUnRegisterFinish : " + json.toString());
		UnityPlayer.UnitySendMessage(gameObj, UNREGISTER_FINISH, json.toString());
	}

	/**
	 * @param result 应用外好友列表的json
	 */
	public static final void onInvitebleFriendsFormat(String gameObj, String result) {
		JSONObject json = null;
		try {
			// The list payload is passed through unchanged with a "code" of 1 added; null or
			// malformed input sends only a "code" of -1.
			json = new JSONObject(result);
			json.put("code", OKCode.SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
			json = new JSONObject(Collections.singletonMap("code", OKCode.FAILED));
		}
		Logger.d("UnitySendMessage onInvitebleFriendsInfo : " + json.toString());
		UnityPlayer.UnitySendMessage(gameObj, INVITEBLE_FRIENDS_INFO, json.toString());
	}



	/**
	 * @param result 应用内好友列表的json
	 */
	public static final void onRegisteredFriendsFormat(String gameObj, String result) {
		JSONObject json = null;
		try {
			// Same as the invitable list: input must be a JSON object text, and "code" 1 is added
			// or overwritten; otherwise only "code" -1 is sent.
			json = new JSONObject(result);
			json.put("code", OKCode.SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
			json = new JSONObject(Collections.singletonMap("code", OKCode.FAILED));
		}
		Logger.d("UnitySendMessage onRegisteredFriendsInfo : " + json.toString());
		UnityPlayer.UnitySendMessage(gameObj, REGISTERED_FRIENDS_INFO, json.toString());
	}


	
}
