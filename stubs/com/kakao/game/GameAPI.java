// Stand-in for the Kakao game SDK's GameAPI: friends lists, KakaoTalk messages and profile, the
// message block setting and unlinking. Each call is queued on KakaoTaskQueue and answered by the
// in-memory account (KakaoAccount); the friends lists go as requests through SingleNetworkTask,
// and each reply's next-page URL is kept in the context for the next call.
package com.kakao.game;

import android.app.Activity;
import android.graphics.Bitmap;

import com.kakao.auth.KakaoAccount;
import com.kakao.auth.SingleNetworkTask;
import com.kakao.auth.network.request.ApiRequest;
import com.kakao.friends.FriendContext;
import com.kakao.friends.request.FriendsRequest;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.request.RecommendedInvitableFriendsRequest;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.tasks.KakaoResultTask;
import com.kakao.network.tasks.KakaoTaskQueue;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

import java.util.Map;

public class GameAPI {

	public static void requestInvitableFriends(ResponseCallback<FriendsResponse> callback, InvitableFriendContext context) {
		requestFriends(callback, new RecommendedInvitableFriendsRequest(context), context.getFriendContext());
	}

	public static void requestRegisteredFriends(ResponseCallback<FriendsResponse> callback, RegisteredFriendContext context) {
		requestFriends(callback, new FriendsRequest(context.getFriendContext()), context.getFriendContext());
	}

	private static void requestFriends(ResponseCallback<FriendsResponse> callback, final ApiRequest request,
			final FriendContext friendContext) {
		KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<FriendsResponse>(callback) {
			@Override
			public FriendsResponse call() throws Exception {
				FriendsResponse response = new FriendsResponse(new SingleNetworkTask().requestApi(request));
				friendContext.setAfterUrl(response.getAfterUrl());
				return response;
			}
		});
	}

	public static void requestSendInviteMessage(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo,
			String templateId, Map<String, String> args) {
		sendMessage(callback, "invite", friendInfo, templateId, args, null);
	}

	public static void requestSendGameMessage(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo,
			String templateId, Map<String, String> args) {
		sendMessage(callback, "game", friendInfo, templateId, args, null);
	}

	/** The image itself is not kept; the message is recorded as type "image" with its size. No image, no send. */
	public static void requestSendImageMessage(TalkResponseCallback<Boolean> callback, FriendInfo friendInfo,
			String templateId, Map<String, String> args, Bitmap bitmap) {
		if (bitmap == null) {
			KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<Boolean>(callback) {
				@Override
				public Boolean call() throws Exception {
					throw new IllegalArgumentException("no image to send");
				}
			});
			return;
		}
		sendMessage(callback, "image", friendInfo, templateId, args, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	private static void sendMessage(TalkResponseCallback<Boolean> callback, final String type,
			final FriendInfo friendInfo, final String templateId, final Map<String, String> args, final String image) {
		KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return KakaoAccount.sendMessage(type, friendInfo, templateId, args, image);
			}
		});
	}

	public static void requestTalkProfile(TalkResponseCallback<KakaoTalkProfile> callback) {
		KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<KakaoTalkProfile>(callback) {
			@Override
			public KakaoTalkProfile call() throws Exception {
				return KakaoAccount.getTalkProfile();
			}
		});
	}

	/** No dialog is shown: the user's choice is to switch the block; the answer is its new state. */
	public static void showMessageBlockDialog(Activity activity, ResponseCallback<Boolean> callback) {
		KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return KakaoAccount.toggleMessageBlock();
			}
		});
	}

	public static void requestUnlink(UnLinkResponseCallback callback) {
		KakaoTaskQueue.getInstance().addTask(new KakaoResultTask<Long>(callback) {
			@Override
			public Long call() throws Exception {
				return KakaoAccount.unlink();
			}
		});
	}
}
