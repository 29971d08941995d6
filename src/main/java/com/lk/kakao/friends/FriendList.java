/*
 * Dialog that shows the user's registered friends, fetched through the Kakao game API, and hands
 * the tapped one to a caller-supplied listener before closing. onCreate sizes and inflates the
 * layout, wires the close button and list, then starts one request. The asynchronous success
 * callback merges each response into a FriendsInfo and builds the adapter over that merged list.
 * Layout, style and drawable ids are looked up by name through ToolsUtils, and views are found by
 * tag rather than by id.
 */
package com.lk.kakao.friends;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.game.GameAPI;
import com.kakao.game.RegisteredFriendContext;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.util.ToolsUtils;
import com.lk.kakao.widget.CircleImageView;
import com.taltevel.helper.utils.Logger;

import java.util.List;

public class FriendList extends Dialog implements AdapterView.OnItemClickListener {
	private final Context mDialogContext;
	private ImageButton kakao_close_btn;
	private ListView listView;
	private OnItemClickListener mListener;
	
	private FriendsInfo friendsInfo = null;
	private RegisteredFriendContext registeredFriendContext = null;
	private FriendListAdapter adapter =  null;
	
	
	public FriendList(Context context, OnItemClickListener listener) {
		// The theme's resource id is resolved from its name at runtime.
		super(context, ToolsUtils.getResId(context, "FriendsListTheme", "style"));
		mDialogContext = context;
		mListener=listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		
		//取得手机屏幕的宽高
		DisplayMetrics dm = mDialogContext.getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// 将自定义dialog的宽设置为屏幕宽的3/4，高设置为屏幕高的4/5
		int dialog_width = screenWidth * 3 / 4;
		// Integer arithmetic multiplies before dividing, so a 1080 by 1920 screen gives an 810 by
		// 1536 pixel dialog.
		int dialog_height = screenHeight * 4 / 5;
		int layout = ToolsUtils.getResId(mDialogContext, "lk_kakao_friend_list", "layout");
		View view = this.getLayoutInflater().inflate(layout, null);
		// The root was inflated with no parent, so its XML size is not applied; the params passed
		// here fix the content to the computed size.
		this.setContentView(view, new ViewGroup.LayoutParams(dialog_width, dialog_height));
		
		kakao_close_btn = (ImageButton)view.findViewWithTag("lk_kakao_close");
		kakao_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		listView = (ListView)view.findViewWithTag("lk_kakao_friends_list");
		listView.setOnItemClickListener(this);
		// The only request made is the first page: offset 0, up to 500 entries.
		requestRegisteredFriends(0, 500);
	}
	
	private void requestRegisteredFriends(int offset, int limit) {
		// Resets state for a fresh load: the old adapter is cleared and dropped so the next
		// success builds a new one, and a new context and FriendsInfo start the merge from empty.
		if (adapter != null) {
			adapter.clear();
			adapter=null;
		}
		registeredFriendContext = RegisteredFriendContext.createContext(offset, limit);
		friendsInfo = new FriendsInfo();
		requestRegisteredFriendsInner();
	}
	private void requestRegisteredFriendsInner() {
		GameAPI.requestRegisteredFriends(new ResponseCallback<FriendsResponse>() {
			@Override
			public void onSuccess(FriendsResponse result) {
				if (result != null) {
					// merge appends this page to friendsInfo's list, the same list object the
					// adapter below wraps.
					friendsInfo.merge(result);
					Logger.d("registeredFriendsInfoList="+result.getFriendInfoList().size());
					if (adapter == null) {
						// The first response builds the adapter directly over friendsInfo's list
						// and attaches it to the ListView.
						adapter = new FriendListAdapter(mDialogContext, friendsInfo.getFriendInfoList());
						listView.setAdapter(adapter);
					} else {
						adapter.addItem(friendsInfo.getFriendInfoList());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				// Failures are only logged; the list keeps whatever earlier responses added, or
				// stays empty.
				Logger.i("requestRegisteredFriends :: onFailure: " + errorResult);
			}
		}, registeredFriendContext);
	}
	
	
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's items directly; the dialog closes whether or not a
		// listener was given.
		FriendInfo friendInfo= adapter.getItem(position);
		if (mListener != null) {
			mListener.onItemSelected(friendInfo);
		}
		dismiss();
	}
	
	/**
	 * Callback that receives the chosen friend; it runs before the dialog is dismissed.
	 */
	public interface OnItemClickListener{
		void onItemSelected(FriendInfo friendInfo);
	}

	
	/**
	 * Adapter over a FriendInfo list held by reference; each row shows a thumbnail and a nickname.
	 */
	class FriendListAdapter extends BaseAdapter{
		private Context mContext;
		private List<FriendInfo> items=null;
		
		public FriendListAdapter(Context context, List<FriendInfo> items) {
			mContext = context;
			this.items=items;
		}
		
		public void clear() {
			// items is the list object passed to the constructor, here friendsInfo's own list, so
			// clearing it also empties that FriendsInfo.
			items.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		public void addItem(List<FriendInfo> items) {
			this.items.addAll(items);
		}
		
		@Override
		public FriendInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendInfo info = getItem(position);
			ViewHolder holder=null;
			
			// Rows are recycled: a view is inflated and its child views cached in a ViewHolder tag
			// only when convertView is null; otherwise the cached holder is reused.
			if(convertView==null){
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				int layout = ToolsUtils.getResId(mContext, "lk_kakao_friends_item", "layout");
				convertView = inflater.inflate(layout, null, false);
				holder=new ViewHolder();
				holder.profileView = (CircleImageView) convertView
						.findViewWithTag("friend_item_iv_profile_image");
				holder.profileView.setDefaultImageResId(ToolsUtils.getResId(
						mContext, "lk_kakao_profile_image_defult", "drawable"));
				holder.profileView.setErrorImageResId(ToolsUtils.getResId(mContext,
						"lk_kakao_profile_image_defult", "drawable"));
				holder.nickName = (TextView) convertView.findViewWithTag("friend_item_tv_profile_nickname");
				holder.button = (Button) convertView.findViewWithTag("friend_item_btn");
				// The row layout's button is always hidden in this list.
				holder.button.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			String profileUrl = info.getProfileThumbnailImage();
			// A null or empty thumbnail URL falls back to the bundled default drawable; otherwise
			// the image loads through the application's shared Volley loader, which needs
			// KakaoApplication to be the running Application.
			if(profileUrl!=null && profileUrl.length()>0){
				holder.profileView.setImageUrl(profileUrl, KakaoApplication.getKakaoApplication().getImageLoader());
			}else{
				holder.profileView.setImageResource(ToolsUtils.getResId(mContext, "lk_kakao_profile_image_defult", "drawable"));
			}
			String nickName = info.getProfileNickname();
			// An empty nickname hides the text with INVISIBLE, which keeps the view's space in the
			// row.
			if(nickName.length()>0){
				holder.nickName.setVisibility(View.VISIBLE);
				holder.nickName.setText(nickName);
			}else{
				holder.nickName.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
		private class ViewHolder{
			CircleImageView profileView;
			TextView nickName;
			Button button;
		}
	}
}
