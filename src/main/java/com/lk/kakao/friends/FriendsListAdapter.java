/*
 * Backs a friends list in which each row shows a friend's thumbnail and nickname plus one action
 * button: invite in INVITEBLE mode, present in REGISTERED mode. Tapping the button opens a yes/no
 * dialog; on yes, if the friend allows messages, invite or present sends a templated message
 * through GameAPI and disables the button. On success the friend's key is added to the shared
 * mYetOprations list, which getView checks to keep that row's button disabled. postFriendsInfo
 * then reports the action to a game server on a pool thread, sending a signed, Base64-encoded JSON
 * body.
 */
package com.lk.kakao.friends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.kakaotalk.callback.TalkResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.taldatec.ss.R;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.util.AssetsHelper;
import com.lk.kakao.friends.util.HttpUtils;
import com.lk.kakao.friends.util.ThreadPoolManager;
import com.lk.kakao.friends.util.UIThread;
import com.lk.kakao.widget.CircleImageView;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListAdapter extends BaseAdapter {

	/**
	 * Picks the button label, the key stored in mYetOprations, and the GameAPI call and server URL
	 * that a click leads to.
	 */
	public static enum FriendType {
		INVITEBLE/** 미가입자,초대 */, REGISTERED/** 가입자,선물 */,
	}

	private Context mContext;
	private FriendType mType;
	/**
	 * Held by reference, so clear and addItem change the caller's list too.
	 */
	private List<FriendInfo> items = null;
	/**
	 * Keys of friends already acted on: UUIDs in INVITEBLE mode, numeric ids as strings in
	 * REGISTERED mode. The adapter appends to this same list object on success, so the caller sees
	 * those additions.
	 */
	private List<String> mYetOprations;
	String []sArray = new String[2];

	/**
	 * Empties the backing list, which is shared with the caller, then redraws the now-empty list.
	 */
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public FriendType getAdapterType() {
		return mType;
	}

	public FriendsListAdapter(Context context, FriendType type,
			List<FriendInfo> list, List<String> yetOprations) {
		mContext = context;
		mType = type;
		items = list;
		mYetOprations = yetOprations;
		Logger.i("mYetOprations=" + mYetOprations);
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the list view shows the new rows only after
	 * a refresh is triggered elsewhere.
	 */
	public void addItem(List<FriendInfo> list) {
		items.addAll(list);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FriendInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a row slot and not to a friend, and
		// it changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final FriendInfo info = getItem(position);

		ViewHolder holder;
		// Inflates and looks up the child views only for a new row; recycled rows reuse the
		// ViewHolder kept in the view's tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// The layout is resolved by name at runtime, and its children are found by android:tag
			// strings rather than ids, so the layout must carry exactly these tag values.
			convertView = inflater.inflate(getResId(mContext,"lk_kakao_friends_item", "layout"),
					null, false);
			holder = new ViewHolder();
			
			holder.profileView = (CircleImageView) convertView.findViewWithTag("friend_item_iv_profile_image");
			holder.profileView.setDefaultImageResId(getResId(mContext,"lk_kakao_profile_image_defult","drawable"));
			holder.profileView.setErrorImageResId(getResId(mContext,"lk_kakao_profile_image_defult","drawable"));
			holder.nickName = (TextView)convertView.findViewWithTag("friend_item_tv_profile_nickname");
			holder.button = (Button)convertView.findViewWithTag("friend_item_btn");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        
		String imageUrl = info.getProfileThumbnailImage();
		
		// A null or empty URL falls back to the bundled default drawable; otherwise the image
		// loads through the application's shared ImageLoader.
		if (imageUrl != null && imageUrl.length() > 0) {
				
			holder.profileView.setImageUrl(imageUrl, KakaoApplication.getKakaoApplication().getImageLoader());
		} else {			
			holder.profileView.setImageResource(getResId(mContext,"lk_kakao_profile_image_defult", "drawable"));
		}

		String name = info.getProfileNickname();// 닉네임
		// INVISIBLE keeps the nickname's space in the layout, so rows keep the same height when a
		// name is empty.
		if (name.length() > 0) {
			holder.nickName.setVisibility(View.VISIBLE);
			holder.nickName.setText(name);
		} else {
			holder.nickName.setVisibility(View.INVISIBLE);
		}

		// Both branches set the enabled state explicitly because a recycled row may still hold the
		// previous friend's disabled button.
		if (mType == FriendType.INVITEBLE) {
			holder.button.setText(getResId(mContext,"lk_kakao_invite", "string"));
			Logger.i("info.uuid=" + info.getUUID());
			if (mYetOprations.contains(info.getUUID())) {
				holder.button.setEnabled(false);
			} else {
				holder.button.setEnabled(true);
			}
		} else {
			holder.button.setText(getResId(mContext,"lk_kakao_present", "string"));
			Logger.i("info.userId=" + info.getId());
			// The id is compared as a string because present stores it with String.valueOf.
			if (mYetOprations.contains(String.valueOf(info.getId()))) {
				holder.button.setEnabled(false);
			} else {
				holder.button.setEnabled(true);
			}
		}

		// A new listener is set on every bind, replacing the recycled row's old one, so the
		// captured info is always this row's friend.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				
				if (mType == FriendType.INVITEBLE) {

					new AlertDialog.Builder(mContext)
							.setMessage(R.string.lk_kakao_invite_prompt_msg)
							.setPositiveButton(R.string.lk_kakao_prompt_yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// When the friend does not allow messages, only a
											// toast is shown, nothing is sent and the button stays
											// enabled.
											if (!info.isAllowedMsg()) {
												Toast.makeText(mContext, R.string.lk_kakao_friend_rejected_invite,
														Toast.LENGTH_SHORT)
														.show();
											} else {
												invite(v, info);
												// The button is disabled as soon as the request is
												// sent, before any callback; the failure callback
												// enables it again.
												v.setEnabled(false);
												dialog.dismiss();
											}

										}
									}).setNegativeButton(R.string.lk_kakao_prompt_no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Declining leaves the button enabled so the user can tap it
									// again.
									v.setEnabled(true);
								}
							}).show();

				} else {

					new AlertDialog.Builder(mContext)
							.setMessage(R.string.lk_kakao_present_prompt_msg)
							.setPositiveButton(R.string.lk_kakao_prompt_yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											if (!info.isAllowedMsg()) {
												Toast.makeText(mContext, R.string.lk_kakao_friend_rejected_present,
														Toast.LENGTH_SHORT)
														.show();
											} else {
												present(v, info);
												v.setEnabled(false);
												dialog.dismiss();
											}

										}
									}).setNegativeButton(R.string.lk_kakao_prompt_no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									v.setEnabled(true);
								}
							}).show();
				}
			
			}
		});

		return convertView;
	}

	private class ViewHolder {

		CircleImageView profileView;
		TextView nickName;
		Button button;
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the app package.
	 */
	private int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/**
	 * Sends an invite using the template id from the assets properties; success records the
	 * friend's UUID and reports the invite to the game server.
	 */
	private void invite(final View inviteBtn, final FriendInfo friendInfo) {
		String templateId = AssetsHelper.getProperty("invite.templateId");
		Logger.i("invite templateId=" + templateId);

		GameAPI.requestSendInviteMessage(
				new TalkResponseCallback<Boolean>() {

					// This callback and the next two only log, so the button stays disabled until
					// the row is rebound.
					@Override
					public void onNotSignedUp() {
						Logger.i("inviteCallback onNotSignedUp");

					}

					@Override
					public void onNotKakaoTalkUser() {
						Logger.i("presentCallback onNotKakaoTalkUser");

					}

					@Override
					public void onSessionClosed(final ErrorResult errorResult) {

						Logger.i("inviteCallback onSessionClosed errorResult="
								+ errorResult);
					}

					@Override
					public void onFailure(final ErrorResult errorResult) {
						super.onFailure(errorResult);
						inviteBtn.setEnabled(true);
						Logger.i("inviteCallback onFailure errorResult="
								+ errorResult);

						// Each known error code maps to its own toast; -502 only logs, and any
						// other code shows the generic invite-failed toast.
						switch (errorResult.getErrorCode()) {
						case -501:
							Toast.makeText(mContext, R.string.lk_kakao_permission_limit, Toast.LENGTH_SHORT)
									.show();
							break;
						case -502:
							Logger.d("data error !");
							break;
						case -504:
							Toast.makeText(mContext, R.string.lk_kakao_os_no_support, Toast.LENGTH_SHORT).show();
							break;

						case -530:
							Toast.makeText(mContext, R.string.lk_kakao_friend_rejected_invite, Toast.LENGTH_SHORT)
							.show();
							break;
							
						case -531:// 31일 이내에 초대가 된 친구
							Toast.makeText(mContext, R.string.lk_kakao_after_31day_repeat_invite, Toast.LENGTH_SHORT)
							.show();
							break;							
						case -532:// 1일 초대장 제한 개수 오버
							Toast.makeText(mContext, R.string.lk_kakao_invite_limit, Toast.LENGTH_SHORT)
							.show();
							break;
						default:
							Toast.makeText(mContext, R.string.lk_kakao_invite_failed, Toast.LENGTH_SHORT).show();
							break;
						}
					}

					@Override
					public void onSuccess(final Boolean result) {
						Logger.i("inviteCallback onSuccess="
								+ result + ", os=" + friendInfo.getTalkOs());
						// Recording the UUID before posting means any later rebinding of this row
						// keeps the button disabled, whatever the server replies.
						mYetOprations.add(friendInfo.getUUID());
						postFriendsInfo(inviteBtn, FriendType.INVITEBLE, friendInfo);

					}

				},
				friendInfo, templateId, null
		);

	}

	/**
	 * Sends a present using its template id, passing the current user's nickname as the
	 * ${sender_name} template argument.
	 */
	private void present(final View presentBtn, final FriendInfo friendInfo) {

		String templateId = AssetsHelper.getProperty("present.templateId");
		Logger.i("present templateId=" + templateId);

		UserProfile userProfile = KakaoApplication.getCurrentUserProfile();
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("${sender_name}", userProfile.getNickname());

		GameAPI.requestSendGameMessage(
				new TalkResponseCallback<Boolean>() {

					@Override
					public void onNotSignedUp() {
						Logger.d("KakaoTalkChatListResponseCallback  onNotSignedUp");

					}

					@Override
					public void onNotKakaoTalkUser() {
						Logger.d("KakaoTalkChatListResponseCallback  onNotKakaoTalkUser");
					}

					@Override
					public void onSessionClosed(final ErrorResult errorResult) {

						Logger.d("KakaoTalkChatListResponseCallback  onSessionClosed: errorResult=" + errorResult);
					}

					@Override
					public void onFailure(final ErrorResult errorResult) {
						// Re-enabling the button lets the user retry; the error switch below works
						// like invite's but has no -531 or -532 cases.
						presentBtn.setEnabled(true);
						Logger.d(
								"KakaoTalkChatListResponseCallback  onFailure: errorResult=" + errorResult);

						switch (errorResult.getErrorCode()) {
						case -501:
							Toast.makeText(mContext, R.string.lk_kakao_permission_limit, Toast.LENGTH_SHORT).show();
							break;
						case -502:
							Logger.d("data error !");
							break;
						case -504:
							Toast.makeText(mContext, R.string.lk_kakao_os_no_support, Toast.LENGTH_SHORT).show();
							break;

						case -530:
							Toast.makeText(mContext, R.string.lk_kakao_friend_rejected_present, Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							Toast.makeText(mContext, R.string.lk_kakao_present_failed, Toast.LENGTH_SHORT).show();
							break;
						}

					}

					@Override
					public void onSuccess(final Boolean result) {
						Logger.i("requestSendGameMessage onSuccess="
								+ result + ", os=" + friendInfo.getTalkOs());
						
						// Stored as a string so that getView's contains check matches it.
						mYetOprations.add(String.valueOf(friendInfo.getId()));
						postFriendsInfo(presentBtn, FriendType.REGISTERED, friendInfo);
					}

					@Override
					public void onDidStart() {
						Logger.d("KakaoTalkChatListResponseCallback  onDidStart");
					}

					@Override
					public void onDidEnd() {
						Logger.d("KakaoTalkChatListResponseCallback  onDidEnd");
					}

				},
				friendInfo, templateId, args);
	}

	/**
	 * Reports a completed invite or present to the game server. It runs on the shared executor
	 * because the HTTP call blocks, and Android forbids network work on the main thread.
	 */
	private void postFriendsInfo(final View view, final FriendType type, final FriendInfo friendInfo) {
		Logger.d("Call postFriendsInfo method !");
		// 抛到线程池去执行
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				UserProfile currentUser = KakaoApplication.getCurrentUserProfile();
				String uid;
				String data;
				String url;
				// For an invite, the target is the friend's UUID and the gateway is User.serverId;
				// for a present, the target is the friend's numeric id and the amount comes from a
				// property.
				if(type == FriendType.INVITEBLE){
					url = AssetsHelper.getProperty("invite.friend.url");
					Logger.i("invite.friend.url="+url);
					uid = String.valueOf(currentUser.getId());
					String dstUid = friendInfo.getUUID();
					String gatewayId = User.serverId;
					data = madeInviteData(uid, dstUid, gatewayId);
				
				}else{
					url = AssetsHelper.getProperty("present.friend.url");
					Logger.i("present.friend.url="+url);
					uid = String.valueOf(currentUser.getId());
					String dstUid = String.valueOf(friendInfo.getId());
					String countStr = AssetsHelper.getProperty("present.point.per.count");
					// A missing or non-numeric property throws NumberFormatException here, which
					// the JSONException catch below does not handle.
					int count = Integer.valueOf(countStr);
					Logger.i("count="+count);
					data = madePresentData(uid, dstUid, count);
				}
				
				String result = HttpUtils.requestPost(url, data);
				
				Logger.d("http result="+result);
				try {
					// A reply code of 1 is logged as success, -1100 shows the invite-limit toast,
					// and any other code is only logged; a body that is not JSON ends in the catch
					// below.
					JSONObject obj = new JSONObject(result);
					int code = obj.optInt("code");
					if(code == 1){
						Logger.d("postFriendsInfo success !");
						Logger.d("mYetOprations="+String.valueOf(mYetOprations));
					} else if (code == -1100){
						Logger.d("Invite limit !");
						// The toast is routed through UIThread with a resource name because this
						// code runs on a pool thread.
						UIThread.showToast(mContext, "lk_kakao_invite_limit");
					}
					else {
						Logger.d("postFriendsInfo failed !");
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});	
	}
	
	  /**
	   * Builds the Base64 body of an invite report. The sign field is MD5 over uid, recipientId,
	   * serverId and the sign.key property joined with no separators, e.g. "12", "ab", "3" hash
	   * "12ab3" followed by the key. Base64.DEFAULT wraps lines and adds a trailing newline. Any
	   * exception yields an empty string, which is still posted.
	   */
	  private static String madeInviteData(String uid, String recipientId, String serverId) {

		  	String outputStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("srcUid", uid);
				jsonObject.put("dstUid", recipientId);
				jsonObject.put("gatewayId", serverId);
				String key = AssetsHelper.getProperty("sign.key");
				String tmp = uid + recipientId + serverId + key;
				
				String sign = Helper.MD5.getMD5(tmp);
				jsonObject.put("sign", sign);
				Logger.d("madeInviteData----->json="+jsonObject.toString());
				outputStr = Base64.encodeToString(jsonObject.toString().getBytes("utf-8"), Base64.DEFAULT); 	
			
			}catch (Exception e) {

				e.printStackTrace();
				outputStr = "";
			}
		
			return outputStr;
	   }
	  
	  /**
	   * Same scheme as madeInviteData, with the amount in place of the gateway. The count joins
	   * the string as decimal digits, so uid "12", recipient "34" and count 5 sign "12345"
	   * followed by the key.
	   */
	  private static String madePresentData(String uid, String recipientId, int count) {
		  String outputStr ="";
		  JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("srcUid", uid);
				jsonObject.put("dstUid", recipientId);
				jsonObject.put("amount", count);
				String key = AssetsHelper.getProperty("sign.key");
				String tmp = uid + recipientId + count + key;

				String sign = Helper.MD5.getMD5(tmp);
				jsonObject.put("sign", sign);
				Logger.d("madePresentData----->json="+jsonObject.toString());
				outputStr = Base64.encodeToString(jsonObject.toString().getBytes("utf-8"), Base64.DEFAULT); 	
			
			} catch (Exception e) {

				e.printStackTrace();
				outputStr = "";
			}
		
			return outputStr;

	  }
}
