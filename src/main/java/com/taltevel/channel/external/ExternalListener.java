package com.taltevel.channel.external;

/**
 * SDK基础接口相关接口
 * 
 */
public interface ExternalListener {

	/**
	 * 解除注册接口
	 */
	interface UnRegisterListener {
		/**
		 * 解绑回调接口
		 */
		void onUnRegisterSuccess();
		/**
		 * Failure carries no code; callers map it to "code" -1 for Unity.
		 */
		void onUnRegisterFailed();
	}
	
	/**
	 * 应用内好友接口
	 */
	interface RegisteredFriendsListener {
		/**
		 * 获取应用内好友接口
		 * @param     friendsJson 返回的json, null when the request failed
		 */
		void onRegisteredFriends(String friendsJson);
	}


    /**
     * Spelling "Inviteble" is kept across the listener, method and Unity callback names.
     */
    interface InvitebleFriendsListener{

	/**
		 * 获取应用外好友接口
		 * @param  friendsJson 返回的json, null when the request failed
		 */
		void onInvitebleFriends(String friendsJson);
	}

}
