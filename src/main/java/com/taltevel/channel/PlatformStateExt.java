/*
 * Wraps the Kakao game SDK (unlinking, friend lists, game and invite messages, talk profile) and
 * several dialogs behind one lazily created shared instance. SDK results go either to
 * ExternalListener callbacks or only to the log, depending on the method. Methods that build
 * dialogs post their work to the main looper, so they can be called from any thread. The dialog
 * fields are shared state, checked there so that a call made while a dialog is showing adds no
 * second one. showClause and showAlertDialog work as a pair: pressing back on the clause dialog
 * opens an exit prompt that can end the process.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.taldatec.ss.R;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.FriendList;
import com.lk.kakao.friends.FriendsDialog;
import com.lk.kakao.friends.util.AssetsHelper;
import com.lk.kakao.friends.util.ToolsUtils;
import com.lk.kakao.friends.util.UIThread;
import com.lk.kakao.koreasdk.ClauseDialog;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.utils.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds the dialogs it has built so repeated calls can reuse them or skip them while they are
 * showing; all dialog work runs on the main thread.
 */
public class PlatformStateExt {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static PlatformStateExt _instance = null;
	/**
	 * The last dialog built by showFriends; kept only to tell whether one is still on screen.
	 */
	private FriendsDialog friendsDialog;
	/**
	 * Built by showClause; while it is showing, further showClause calls do nothing.
	 */
	private ClauseDialog mClauseDialog = null;
	/**
	 * Exit prompt built by showAlertDialog; showClause clears it with mClauseDialog so each new
	 * clause dialog gets a prompt built on its own Context.
	 */
	private AlertDialog mAlertDialog = null;
	
	public static PlatformStateExt getInstance() {
		if (_instance == null) {
			_instance = new PlatformStateExt();
		}
		return _instance;
	}
	/**
	* 解除账号绑定
	* @param listener 解除账号回调接口
	*/
	public void unregister(final ExternalListener.UnRegisterListener listener) {
		// A successful unlink reports success. Both not-signed-up and a closed session report the
		// same failure, so the listener cannot tell them apart. The listener is invoked directly
		// on every outcome.
		GameAPI.requestUnlink(new UnLinkResponseCallback() {
			@Override
			public void onSuccess(Long userId) {
				Logger.d("unregister :: onSessionClosed="+userId);
				listener.onUnRegisterSuccess();
			}
			
      @Override
      public void onNotSignedUp() {
        Logger.d("unregister :: onNotSignedUp");
				listener.onUnRegisterFailed();
      }
      
      @Override
      public void onSessionClosed(ErrorResult errorResult) {
        Logger.d("unregister :: onSessionClosed="+errorResult);
				listener.onUnRegisterFailed();
      }
		});
	}
	
	/**
	 * The share picker from shareImageToFriend, kept so a second share request does not open a
	 * second list while one is showing.
	 */
	FriendList friendsList;
	/**
	 * 好友
	 * @param activity
	 * @param gameFriends true: app内用户   false：表示App外的用户
	 */
	public void showFriends(final Activity activity, final boolean gameFriends){
		// Posting to the main looper lets callers on any thread use this. Posted runs execute in
		// order, so a second call sees the dialog the first one made.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
		    @Override
		    public void run() {
				// A dialog that is still showing makes the call a no-op, and that includes its
				// gameFriends flag. For example, showFriends(a, true) followed by showFriends(a,
				// false) while the first dialog is open keeps the game-friends list on screen.
				if (friendsDialog == null) {
					friendsDialog = new FriendsDialog(activity, gameFriends);
					friendsDialog.show();
				} else {
					if (!friendsDialog.isShowing()) {
						friendsDialog = null;
						friendsDialog = new FriendsDialog(activity, gameFriends);
						friendsDialog.show();
					}
				}
		    }
		});
	}
	
	/**
	 *  消息拦截对话框
	 * @param activity
	 */
	public void showMessageBlockDialog(Activity activity) {
	    // The user's choice is only logged; nothing is returned to the caller.
	    GameAPI.showMessageBlockDialog(activity, new ResponseCallback<Boolean>(){

	        @Override
	        public void onSuccess(Boolean result) {
	            Logger.d("showMessageBlockDialog :: onSuccess: "+result);
	        }

	        @Override
	        public void onFailure(ErrorResult errorResult) {
	            Logger.d("showMessageBlockDialog :: onFailure: "+errorResult);
	        }
	    });
	}
	/**
	 * 获取可邀请的好友列表
	 * @param offset 起始点
	 * @param limit 获取好友个数
	 */
	public void requestInvitableFriends(int offset, int limit, final ExternalListener.InvitebleFriendsListener listener) {
	    // offset and limit go unchanged into the SDK context. For example, 0 and 20 ask for the
	    // first twenty invitable friends.
	    InvitableFriendContext invitableFriendContext = InvitableFriendContext.createContext(offset, limit);
	    GameAPI.requestInvitableFriends(new ResponseCallback<FriendsResponse>() {

	        @Override
	        public void onSuccess(FriendsResponse result) {
	            // A JSON object whose "friends" array holds each friend's FriendInfo.toString, for
	            // example {"friends":["a","b"]}, or {"friends":[]} for an empty list. A failure
	            // hands the listener null.
	            List<FriendInfo> friendInfoList = result.getFriendInfoList();
	            JSONArray friends = new JSONArray();
	            for (FriendInfo info : friendInfoList) {
	                friends.put(info.toString());
	            }
				// Building the text by concatenation relies on JSONArray's toString giving a valid
				// JSON array, so the result parses as one object.
				if(listener != null) listener.onInvitebleFriends("{\"friends\":" + friends + "}");
	        }

	        @Override
	        public void onFailure(ErrorResult errorResult) {
	            Logger.w("requestInvitableFriends :: onFailure: "+ errorResult);
				if(listener != null) listener.onInvitebleFriends(null);
	        }
	    }, invitableFriendContext);
	}
	/**
	 *  获取app内好友列表
	 * @param offset 起始点
	 * @param limit 获取好友个数
	 */
	public void requestRegisteredFriends(int offset, int limit, final ExternalListener.RegisteredFriendsListener listener){
		
		// Built the same way as the invitable-friends context, with offset and limit passed
		// straight through.
		RegisteredFriendContext registeredFriendContext = RegisteredFriendContext.createContext(offset, limit);
		GameAPI.requestRegisteredFriends(new ResponseCallback<FriendsResponse>() {
		    @Override
		    public void onSuccess(FriendsResponse result) {
		        // Same JSON layout as requestInvitableFriends: {"friends":["a","b"]}, or
		        // {"friends":[]} when there are no friends. On failure the listener gets null.
		        List<FriendInfo> friendInfoList = result.getFriendInfoList();
		        JSONArray friends = new JSONArray();
		        for (FriendInfo info : friendInfoList) {
		        	friends.put(info.toString());
		        }
		        if(listener != null) listener.onRegisteredFriends("{\"friends\":" + friends + "}");
		    }
		
		    @Override
		    public void onFailure(ErrorResult errorResult) {
		        Logger.w("requestRegisteredFriends :: onFailure: "+ errorResult);
		        if(listener != null) listener.onRegisteredFriends(null);
		    }
		}, registeredFriendContext);
	}
	/**
	 *  向App外好友发送邀请消息
	 * @param friendInfo FriendInfo对象,从requestInvitableFriends或requestRegisteredFriends接口回调上获取
	 * @param templateId  kakao后台模板id
	 * @param args 模板中参数
	 */
	public void requestSendInviteMessage(FriendInfo friendInfo, String templateId, Map<String, String> args) {
        // Every outcome is only logged, so the caller never learns whether the invite was sent.
        GameAPI.requestSendInviteMessage(new TalkResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                Logger.d("requestSendInviteMessage :: onSuccess: " + result);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Logger.d("requestSendInviteMessage :: onSessionClosed: " + errorResult);
            }

            @Override
            public void onNotSignedUp() {
                Logger.d("requestSendInviteMessage :: onNotSignedUp");
            }

            @Override
            public void onNotKakaoTalkUser() {
                Logger.d("requestSendInviteMessage :: onNotKakaoTalkUser");
            }
        }, friendInfo, templateId, args);
    }
	/**
	 * 向App内好友发送消息
	 * @param friendInfo FriendInfo对象,请从requestInvitableFriends或requestRegisteredFriends接口回调上获取
	 * @param templateId kakao后台模板id
	 * @param args 模板中参数
	 */
    public void requestSendGameMessage(FriendInfo friendInfo, String templateId, Map<String, String> args) {
        // As with invites, all four outcomes are only logged and nothing reaches the caller.
        GameAPI.requestSendGameMessage(new TalkResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                Logger.d("requestSendGameMessage :: onSuccess: " + result);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Logger.d("requestSendGameMessage :: onSessionClosed: " + errorResult);
            }

            @Override
            public void onNotSignedUp() {
                Logger.d("requestSendGameMessage :: onNotSignedUp");
            }

            @Override
            public void onNotKakaoTalkUser() {
                Logger.d("requestSendGameMessage :: onNotKakaoTalkUser");
            }
        }, friendInfo, templateId, args);
    }
    /**
     * 向好友发送带图片的消息
     * @param friendInfo FriendInfo对象,请从requestInvitableFriends或requestRegisteredFriends接口回调上获取
     * @param templateId kakao后台模板id
     * @param args 模板中参数
     * @param bitmap 附件图片
     */
    public void requestSendImageMessage(FriendInfo friendInfo, String templateId, Map<String, String> args,Bitmap bitmap) {
        // The bitmap is handed to the SDK as given, and as with the other send methods the outcome
        // is only logged.
        GameAPI.requestSendImageMessage(new TalkResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                Logger.d("requestSendImageMessage :: onSuccess: " + result);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Logger.d("requestSendImageMessage :: onSessionClosed: " + errorResult);
            }

            @Override
            public void onNotSignedUp() {
                Logger.d("requestSendImageMessage :: onNotSignedUp");
            }

            @Override
            public void onNotKakaoTalkUser() {
                Logger.d("requestSendImageMessage :: onNotKakaoTalkUser");
            }
        }, friendInfo, templateId, args, bitmap);
    }

    /**
     * @param activity
     * @param imagePath 图片路径
     * @param tag1 模板中参数
     */
    public void shareImageToFriend(final Activity activity, final String imagePath, final String tag1) {
		// Runs on the main thread so the FriendList can be created and shown from any calling
		// thread.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
		    @Override
		    public void run() {
				// A FriendList that is still showing is left as is. Otherwise a new one is built
				// with this call's activity, imagePath and tag1.
				if (friendsList == null || !friendsList.isShowing()) {
					// The item listener captures activity, imagePath and tag1 from the call that
					// built this list. A later call made while the list is showing does not change
					// them.
					friendsList = new FriendList(activity, new FriendList.OnItemClickListener() {
								@Override
								public void onItemSelected(FriendInfo friendInfo) {
									// The template id is read from the asset properties each time
									// a friend is picked, not when the list is built.
									String templateId = AssetsHelper.getProperty("share.templateId");
									Logger.d("share.templateId=" + templateId);
									// The sender name comes from the profile current at pick time.
									UserProfile userProfile = KakaoApplication.getCurrentUserProfile();
									// The image is compressed only after a friend is chosen, so
									// opening and cancelling the list does no image work.
									Bitmap bitmap = ToolsUtils.compressBitmap(imagePath);
									Map<String, String> args = new ArrayMap<String, String>();
									// Keys include the ${...} placeholder syntax literally and
									// must match the template's parameter names, as must ${tag1}
									// below.
									args.put("${sender_name}", userProfile.getNickname());
									// arg需要和kakaoTalk的模板参数一致
									args.put("${tag1}", tag1);
									GameAPI.requestSendImageMessage(new TalkResponseCallback<Boolean>() {
										@Override
										public void onSuccess(Boolean result) {
											Logger.d("requestSendImageMessage :: onSuccess: " + result);
											// Unlike requestSendImageMessage, this path tells the
											// user the result. Success and each of the three
											// failure outcomes map to a toast named by a resource
											// key.
											UIThread.showToast(activity, "lk_kakao_send_message_successed");
										}
										@Override
										public void onSessionClosed(ErrorResult errorResult) {
											Logger.d("requestSendImageMessage :: onSessionClosed: " + errorResult);
											UIThread.showToast(activity, "lk_kakao_send_message_failed");
										}
										@Override
										public void onNotSignedUp() {
											Logger.d("requestSendImageMessage :: onNotSignedUp");
											UIThread.showToast(activity, "lk_kakao_send_message_failed");
										}
										@Override
										public void onNotKakaoTalkUser() {
											Logger.d("requestSendImageMessage :: onNotKakaoTalkUser");
											UIThread.showToast(activity, "lk_kakao_send_message_failed");
										}
									},friendInfo, templateId, args, bitmap);
								}
							});
					friendsList.show();
				}
		    }
		});

	}
    /**
     * 请求KakaoTalk个人资料
     */
    public void requestTalkProfile() {
        // The profile is only logged, not returned or stored.
        GameAPI.requestTalkProfile(new TalkResponseCallback<KakaoTalkProfile>() {
            @Override
            public void onSuccess(KakaoTalkProfile result) {
                Logger.d("requestTalkProfile :: onSuccess: " + result);
            }
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Logger.d("requestTalkProfile :: onSessionClosed: " + errorResult);
            }
            @Override
            public void onNotSignedUp() {
                Logger.d("requestTalkProfile :: onNotSignedUp");
            }
            @Override
            public void onNotKakaoTalkUser() {
                Logger.d("requestTalkProfile :: onNotKakaoTalkUser");
            }
        });
    }

	/**
	 * 用户协议
	 */
	public void showClause(final Context context){
		// Posted to the main looper because the dialog and its window are built and shown here.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
		    @Override
		    public void run() {
					// Both fields are cleared together. The exit prompt built for an earlier
					// clause dialog would otherwise be reused with that dialog's old Context.
					if(mClauseDialog == null || !mClauseDialog.isShowing()){
						mClauseDialog = null;
						mAlertDialog = null;
						mClauseDialog = new ClauseDialog(context);
						Window dialogWindow = mClauseDialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow.getAttributes();
						dialogWindow.setGravity(Gravity.CENTER);
						// With Gravity.CENTER, y is an offset from the centered position, so the
						// dialog sits 180 pixels off the vertical center.
						lp.y = 180;
						dialogWindow.setAttributes(lp);
						mClauseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Only ACTION_DOWN counts, so one back press opens the prompt once
								// instead of also on key release.
								if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
									showAlertDialog(context);
								}
								// Returning true for every key consumes back as well, so the
								// clause dialog can never be dismissed by back. Back can only lead
								// to the exit prompt.
								return true;
							}
						});

						mClauseDialog.show();
					}
		    }
		});
	}

	/**
	 * Shown from the clause dialog's back key. The dialog is built once per clause dialog and reused,
	 * so later calls only re-show it, on that clause dialog's Context. Choosing yes ends the
	 * analytics session before the process is killed, because nothing runs after killProcess.
	 */
	private void showAlertDialog(final Context context){
		// The first call builds and shows the prompt. Later calls only re-show it when it is not
		// already visible, which avoids stacking copies.
		if(mAlertDialog == null){
			mAlertDialog = new AlertDialog.Builder(context)
							.setMessage(R.string.lk_korea_exit_prompt)
							.setPositiveButton(R.string.lk_kakao_prompt_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									IgawCommon.endSession();
									dialog.dismiss();
									Process.killProcess(Process.myPid());
									System.exit(0);
								}
							}).setNegativeButton(R.string.lk_kakao_prompt_no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Choosing no only closes the prompt, and the clause dialog
									// underneath stays open.
									dialog.dismiss();
								}
							}).show();
		}else if(!mAlertDialog.isShowing()){
			mAlertDialog.show();
		}
	}

	/**
	 *  弹窗
	 * @param activity
	 * @param key 弹窗ID
	 */
	public void showPopUp(final Activity activity, final String key) {
		// Posted to the main thread so the popup is shown on it. The key selects which popup to
		// show, and null is passed as the third argument.
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.showPopUp(activity, key, null);
			}
		});
	}
}
