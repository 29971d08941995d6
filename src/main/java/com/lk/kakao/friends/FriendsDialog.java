/*
 * Dialog with two tabs, game-registered friends and invitable Kakao friends, switched by a radio
 * group. Selecting a tab sets mFriendType, drops the old adapter and asks the Kakao game API for
 * up to 500 friends. On success a signed request is posted on a pool thread to a server URL read
 * from asset properties, to fetch the ids already presented or invited. The parsed id list returns
 * to the main thread through UIHandler, which builds a FriendsListAdapter. mFriendType is checked
 * at each asynchronous step, so replies for a tab that is no longer selected are dropped.
 */
package com.lk.kakao.friends;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kakao.friends.response.FriendsResponse;
import com.kakao.game.GameAPI;
import com.kakao.game.InvitableFriendContext;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.taldatec.ss.R;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.FriendsListAdapter.FriendType;
import com.lk.kakao.friends.util.AssetsHelper;
import com.lk.kakao.friends.util.HttpUtils;
import com.lk.kakao.friends.util.ThreadPoolManager;
import com.lk.kakao.friends.util.ToolsUtils;
import com.lk.kakao.friends.util.UIThread;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsDialog extends Dialog{

	/**
	 * Message codes sent to UIHandler; each message's obj carries a List<String> of ids.
	 */
	public static final int MSG_CHECK_PRESENT_SUCCESS = 1;
	public static final int MSG_CHECK_INVITE_SUCCESS = 3;

	private RadioButton kakao_friends_btn;
	private RadioButton app_friends_btn;
	private RadioGroup friends_type_group;
	private ImageButton kakao_close_btn;
	private ListView listView;
	private FriendType mFriendType;
	private final boolean isGameFriends;
	private FriendsInfo friendsInfo = null;
	private RegisteredFriendContext registeredFriendContext = null;
	private InvitableFriendContext invitableFriendContext = null;
	private FriendsListAdapter adapter =  null;
	private final Context mContext;
	/**
	 * Bound to the main looper so adapter and ListView changes happen on the UI thread, while the
	 * messages are sent from a pool thread.
	 */
	Handler UIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case MSG_CHECK_PRESENT_SUCCESS:
				// A reply for a tab that is no longer selected is dropped.
				if (mFriendType != FriendType.REGISTERED) break;
				@SuppressWarnings("unchecked")
				List<String> presentedIds = (List<String>)msg.obj;
				if (adapter == null) {
					// The first reply after a tab switch builds a new adapter over friendsInfo's
					// list together with the ids returned by the server.
					adapter = new FriendsListAdapter(mContext, FriendType.REGISTERED, friendsInfo.getFriendInfoList(), presentedIds);
					updateListView();
				} else {
					adapter.addItem(friendsInfo.getFriendInfoList());
					adapter.notifyDataSetChanged();
				}
				break;
			case MSG_CHECK_INVITE_SUCCESS:
				if (mFriendType != FriendType.INVITEBLE) break;
				@SuppressWarnings("unchecked")
				List<String> invitedIds = (List<String>)msg.obj;
				if (adapter == null) {
					adapter = new FriendsListAdapter(mContext, FriendType.INVITEBLE, friendsInfo.getFriendInfoList(), invitedIds);
					updateListView();
				} else {
					adapter.addItem(friendsInfo.getFriendInfoList());
					adapter.notifyDataSetChanged();
				}
				
				break;
			}
		}
	};
	
	private void updateListView(){
		// Also checks the adapter's own type, so an adapter built for one tab is never attached
		// while the other tab is selected.
		if (adapter != null && mFriendType == adapter.getAdapterType()) {
			listView.setAdapter(adapter);
		}
	}
	
	public FriendsDialog(Context context, boolean isGameFriends) {
		super(context, ToolsUtils.getResId(context, "FriendsListTheme", "style"));
		mContext = context;
		this.isGameFriends = isGameFriends;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		
		//取得手机屏幕的宽高
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// 将自定义dialog的宽设置为屏幕宽的3/4，高设置为屏幕高的4/5
		int dialog_width = screenWidth * 3 / 4;
		int dialog_height = screenHeight * 4 / 5;
		int layout = ToolsUtils.getResId(mContext, "lk_kakao_friends_list", "layout");
		View view = this.getLayoutInflater().inflate(layout, null);
		this.setContentView(view, new ViewGroup.LayoutParams(dialog_width, dialog_height));
		
		kakao_close_btn = (ImageButton)view.findViewWithTag("lk_kakao_close");
		kakao_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		kakao_friends_btn = (RadioButton)view.findViewWithTag("lk_kakao_friends_kakao");
		app_friends_btn = (RadioButton)view.findViewWithTag("lk_kakao_friends_app");
		friends_type_group = (RadioGroup)view.findViewWithTag("lk_kakao_friends_type");
		// The cases match generated R ids while the views are found by tag, so the layout's radio
		// buttons need both the matching ids and tags; each switch starts a fresh request.
		friends_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
				case R.id.lk_kakao_friends_app:
					mFriendType = FriendType.REGISTERED;
					requestRegisteredFriends(0,500);
					break;
				case R.id.lk_kakao_friends_kakao:
					mFriendType = FriendType.INVITEBLE;
					requestInvitableFriends(0, 500);
					break;
				}
			}
		});
		
		listView = (ListView)view.findViewWithTag("lk_kakao_friends_list");
		
		// Checking a button fires the listener registered above, which starts the first load; the
		// listener has to be set before this line or nothing is requested.
		if(isGameFriends){
			app_friends_btn.setChecked(true);
		}else{
			kakao_friends_btn.setChecked(true);
		}
	}
	
	private void requestRegisteredFriends(int offset, int limit) {
		// Clears and drops the previous tab's adapter and starts a new FriendsInfo, so the next
		// UIHandler reply builds a fresh adapter.
		if (adapter != null) {
			adapter.clear();
			adapter=null;
		}
		registeredFriendContext = RegisteredFriendContext.createContext(offset, limit);
		friendsInfo = new FriendsInfo();
		requestRegisteredFriendsInner();
	}
	private void requestInvitableFriends(int offset, int limit) {
		if (adapter != null) {
			adapter.clear();
			adapter=null;
		}
		invitableFriendContext = InvitableFriendContext.createContext(offset, limit);
		friendsInfo = new FriendsInfo();
		requestInvitableFriendsInner();
	}
	private void requestRegisteredFriendsInner() {
		GameAPI.requestRegisteredFriends(new ResponseCallback<FriendsResponse>() {
			@Override
			public void onSuccess(FriendsResponse result) {
				// Skipped if the user switched tabs while the call was in flight; otherwise the
				// page is merged and the server lookup starts.
				if (result != null && mFriendType == FriendType.REGISTERED) {
					friendsInfo.merge(result);
					Logger.d("registeredFriendsInfoList="+result.getFriendInfoList().size());
					getAlreadyPresentFriendsId();
				}
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				Logger.i("requestRegisteredFriends :: onFailure: " + errorResult);
			}
		}, registeredFriendContext);
	}
	private void requestInvitableFriendsInner() {
		GameAPI.requestInvitableFriends(new ResponseCallback<FriendsResponse>(){
			@Override
			public void onSuccess(FriendsResponse result) {
				// Same tab check as the registered path, followed by the invited-ids lookup.
				if (result != null && mFriendType == FriendType.INVITEBLE) {
					friendsInfo.merge(result);
					Logger.d("InvitebleFriendsInfoList="+result.getFriendInfoList().size());
					Logger.d("InvitebleFriendsInfoList="+result.getFriendInfoList());
					getAlreadyInvitedFriendsId();
				}
			}
			@Override
			public void onFailure(ErrorResult errorResult) {
				Logger.i("requestRegisteredFriends :: onFailure: " + errorResult);
			}

		}, invitableFriendContext);
	}
	
	private void getAlreadyInvitedFriendsId(){
		// Builds a JSON body with the current user's id and a sign, the MD5 of the id string
		// followed by the sign.key property, then Base64-encodes its UTF-8 bytes; the user profile
		// has to be stored on KakaoApplication first.
		JSONObject js = new JSONObject();
		try {
			String srcUid=String.valueOf(KakaoApplication.getCurrentUserProfile().getId());
			js.put("uid", srcUid);
			String key = AssetsHelper.getProperty("sign.key");
			String sign =  Helper.MD5.getMD5(srcUid+key);
			js.put("sign", sign);
			Logger.d("json="+js.toString());
			String data = Base64.encodeToString(js.toString().getBytes("utf-8"), Base64.DEFAULT);
			String url = AssetsHelper.getProperty("check.invited.friends.list.url");
			Logger.d("check.invited.friends.list.url="+url);
			requestServer(url, data, FriendType.INVITEBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void getAlreadyPresentFriendsId(){
		JSONObject js = new JSONObject();
		try {
			String srcUid=String.valueOf(KakaoApplication.getCurrentUserProfile().getId());
			js.put("uid", srcUid);
			// Unlike the invite lookup, this body also carries kakaoFriendsInfo set to true.
			js.put("kakaoFriendsInfo", "true");
			String key = AssetsHelper.getProperty("sign.key");
			String sign =  Helper.MD5.getMD5(srcUid+key);
			Logger.d("sign="+sign);
			js.put("sign", sign);
			Logger.d("json="+js.toString());
			String data = Base64.encodeToString(js.toString().getBytes("utf-8"), Base64.DEFAULT);
			String url = AssetsHelper.getProperty("check.presented.friends.list.url");
			Logger.d("check.presented.friends.list.url="+url);
			requestServer(url, data, FriendType.REGISTERED);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void requestServer(final String url, final String data, final FriendType type){
		// Network I/O runs on the shared executor; results reach the UI only through UIHandler,
		// except the failure toast, which goes through UIThread.
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				String result = HttpUtils.requestPost(url, data);
				Logger.i("result="+result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// optInt gives 0 when code is absent, so only 1 counts as success and -404 as
					// the network-failure case; any other code produces no message and no toast.
					int code = json.optInt("code");
					if(code ==1){
						// The invite reply carries the ids as a single string in kakaoFriendsInfo,
						// parsed by formatInviteList; the present reply carries a data array whose
						// objects' user_id fields are collected.
						if (type ==  FriendType.INVITEBLE) {
							Message msg = UIHandler.obtainMessage(MSG_CHECK_INVITE_SUCCESS);
							msg.obj = formatInviteList(json.optString("kakaoFriendsInfo"));
							UIHandler.sendMessage(msg);
						}else{
							Message msg = UIHandler.obtainMessage(MSG_CHECK_PRESENT_SUCCESS);
							JSONArray jsonArray = json.optJSONArray("data");
							List<String> list = new LinkedList<String>();
							for(int i =0;i<jsonArray.length();i++){
								list.add(jsonArray.optJSONObject(i).optString("user_id"));
							}
							msg.obj = list;
							UIHandler.sendMessage(msg);
						}
							
					}else if(code == -404){
						UIThread.showToast(mContext, "lk_kakao_obtain_info_failed_because_network");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	// 去掉外层的方括号，再去掉每个id两端的引号
	private List<String> formatInviteList(String info){
		List<String> list = new LinkedList<String>();
		if (!TextUtils.isEmpty(info)&&info.length()>2) {
			String[] arrayIds = info.substring(1, info.length()-1).split(",");
			String quotedId;
			for(int i =0;i<arrayIds.length;i++){
				quotedId = arrayIds[i];
				list.add(quotedId.substring(1, quotedId.length()-1));
			}
			return list;
		}else {
			return list;
		}
	}
}
