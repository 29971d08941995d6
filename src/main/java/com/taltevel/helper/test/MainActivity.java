/*
 * Demo activity that drives the PluginInterface singleton: it inflates a layout found by name,
 * routes taps on tagged buttons to one click handler, and calls the plugin's init, login, pay,
 * logout, user-center and exit entry points, writing callback results into a response text field.
 * Init is requested in onCreate before any button can be pressed. Its account-switch callback
 * reports role creation and then game entry using one growing JSON object. Each lifecycle callback
 * is forwarded to the plugin after the framework's own handling, and the exit button and the back
 * key share one exit listener.
 */
package com.taltevel.helper.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag for this activity's own messages; the signature hash lines use their own tags.
	 */
	private static final String TAG = "demo";

	/**
	 * Optional pay amount typed by the user; an empty field falls back to "1" when paying.
	 */
	private EditText mInputAmount;
	/**
	 * Shared output field that every callback writes to; it is only assigned in initView, so no
	 * callback may run before onCreate has called initView.
	 */
	private EditText mOutputResponse;

	/**
	 * 退出监听
	 */
	Listener.ExitListener mExitListener = new Listener.ExitListener() {
		// Exit results shared by the exit button and the back key; both handlers only report the
		// outcome in the output field and do not finish the activity themselves.
		@Override
		public void onExitSuccess() {
			Log.d(TAG, "exit sueccess !");
			mOutputResponse.setText("onExitSuccess");
		}

		@Override
		public void onExitCancel() {
			Log.d(TAG, "exit cancel !");
			mOutputResponse.setText("onExitCancel");
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is resolved by name at runtime instead of through a generated constant;
		// getIdentifier returns 0 when no layout named "test" exists in this package.
		int resId = getResources().getIdentifier("test", "layout", getPackageName());
		View view = LayoutInflater.from(this).inflate(resId, null);
		setContentView(view);

		// Must run before the init call below, because init's callbacks write to mOutputResponse,
		// which initView assigns.
		initView(view);

		//打印应用签名的hash key
		try {
			// Reads the signing certificates of a fixed installed package and logs one hash line
			// per signature; if that package is not installed, only the NameNotFoundException is
			// logged and startup continues.
			PackageInfo info = getPackageManager().getPackageInfo("com.taldatec.sszj.krgp", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// "SHA" is the standard alias for SHA-1, so each digest is 20 bytes and encodes to
				// 28 Base64 characters, followed by the newline that Base64.DEFAULT appends.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String hashkey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Log.e("hash key", hashkey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}

		/**
		 * 初始化
		 */
		PluginInterface.getInstance().TALTEVELInit(this, "{\"gameId\":\"123\"}", new Listener.InitListener() {
			// The init listener handles more than the init result: account-switch and logout
			// events also arrive here.
			@Override
			public void onSwitchAccountSuccess(String result) {
				Log.d(TAG, "onSwitchAccountSuccess=" + result);
				mOutputResponse.setText(result);
				
				//上报创建角色及进入游戏
				JSONObject jo = new JSONObject();
				try {
					// The result must be a JSON string with a userId field; otherwise the
					// JSONException skips both role reports.
					String userId = new JSONObject(result).getString("userId");
					jo.put("userName", userId);
					jo.put("roleId", "324132145");
					jo.put("roleName", "大英雄");
					jo.put("serverId", "1231542");
					jo.put("serverName", "大混服");
					// Create-role is sent with the five base fields; the same object then gains
					// level, vip, union and balance fields before enter-game, so enter-game
					// carries a superset of create-role's fields and is sent after it.
					PluginInterface.getInstance().TALTEVELCreateRole(jo.toString());
					
					jo.put("roleLevel", "3");
					jo.put("vipLevel", "5");
					jo.put("roleUnion", "");
					jo.put("roleBalance", "");
					PluginInterface.getInstance().TALTEVELEnterGame(jo.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onSwitchAccountFailed(int code) {
				Log.d(TAG, "onSwitchAccountSuccess=" + code);
				// The failure code is shown as plain text, e.g. 3 becomes "3".
				mOutputResponse.setText(code+"");
			}
			
			@Override
			public void onLogoutSuccess() {
				Log.d(TAG, "onLogoutSuccess=");
				mOutputResponse.setText("onLogoutSuccess");
			}
			
			@Override
			public void onInitSuccess(String result) {
				Log.d(TAG, "onInitSuccess=" + result);
				mOutputResponse.setText(result);
			}

			@Override
			public void onInitFailed() {
				// Init failure is only logged; the output field keeps whatever it showed before.
				Log.d(TAG, "onInitFailed");
			}
		});

	}

	/**
	 * Buttons are matched by view tag, not id; if any of these tags is missing from the layout,
	 * findViewWithTag returns null and the setOnClickListener call throws a NullPointerException.
	 */
	private void initView(View view) {
		view.findViewWithTag("loginButton").setOnClickListener(this);
		view.findViewWithTag("buyButton").setOnClickListener(this);
		view.findViewWithTag("unregisterButton").setOnClickListener(this);
		view.findViewWithTag("userCenterButton").setOnClickListener(this);
		view.findViewWithTag("showFriendsButton").setOnClickListener(this);
		view.findViewWithTag("logoutButton").setOnClickListener(this);
		view.findViewWithTag("shareButton").setOnClickListener(this);
		view.findViewWithTag("clauseButton").setOnClickListener(this);
		view.findViewWithTag("exitButton").setOnClickListener(this);
		// Both tagged views are cast to EditText, so the layout must use EditText for them.
		mInputAmount = (EditText) view.findViewWithTag("lk_pay_amount");
		mOutputResponse = (EditText) view.findViewWithTag("responseText");

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's tag string; each branch must match a tag registered in
		// initView.
		String tag = (String) v.getTag();
		Log.d(TAG, "-------------click tag="+tag);
		if(tag.equals("loginButton")) {
			PluginInterface.getInstance().TALTEVELLogin(this, "", new Listener.LoginListener() {
				@Override
				public void onloginFailed(int code) {
					Log.d(TAG, "onLoginSuccess="+code);
				}

				@Override
				public void onLoginSuccess(final String result) {
					// Success posts the text update to the main looper, so the view is touched on
					// the UI thread whatever thread delivers the callback.
					Log.d(TAG, "onLoginSuccess="+result);
					Handler handler = new Handler(Looper.getMainLooper());

					handler.post(new Runnable() {
						
						@Override
						public void run() {
							mOutputResponse.setText(result);
							
						}
					});
				}
				
				@Override
				public void onLoginCancel() {
					Log.d(TAG, "onLoginCancel");
				}
			});
		} else if(tag.equals("buyButton")) {
			// Example: an empty field sends "1"; typing "30" sends "30". The text is passed on
			// without validation.
			String amount = "1";
			if(!TextUtils.isEmpty(mInputAmount.getText().toString())) {
				amount = mInputAmount.getText().toString();
			}
			// Extra order fields are sent to the pay call as a JSON string.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("goodsNum", "10");
				jsonObject.put("productDesc", "货币");
				jsonObject.put("roleLevel","3");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Pay receives this activity, the amount, fixed demo strings and the extra JSON, with
			// a listener that shows only the success result.
			PluginInterface.getInstance().TALTEVELPay(this,amount,"I'm custome params","蓝钻","sszj_120", jsonObject.toString(),new Listener.PayListener() {
				@Override
				public void onPaySuccess(String result) {
					Log.d(TAG, "onPaySuccess="+result);
					mOutputResponse.setText(result);
				}

				@Override
				public void onPayFailed() {
					Log.d(TAG, "onPayFailed");
				}

				@Override
				public void onPayCancel() {
					Log.d(TAG, "onPayCancel");
				}
			});

		} else if(tag.equals("unregisterButton")) {
			// Unregister success and failure are both written straight to the output field.
			PluginInterface.getInstance().unregister(new ExternalListener.UnRegisterListener() {
				@Override
				public void onUnRegisterSuccess() {
					mOutputResponse.setText("onUnRegisterSuccess");
				}

				@Override
				public void onUnRegisterFailed() {
					mOutputResponse.setText("onUnRegisterFailed");
				}
			});
		} else if(tag.equals("userCenterButton")) {
			PluginInterface.getInstance().TALTEVELUserCenter(this, "");
		} else if(tag.equals("showFriendsButton")) {
			PluginInterface.getInstance().showFriends("");
		} else if(tag.equals("logoutButton")) {
			// Logout success is only logged by this listener.
			PluginInterface.getInstance().TALTEVELLogout(this, "", new Listener.LogoutListener() {
				@Override
				public void onLogoutSuccess() {
					Log.d(TAG, "onLogoutSuccess");
				}
			});
		} else if(tag.equals("shareButton")) {

		} else if(tag.equals("clauseButton")) {
			PluginInterface.getInstance().showClause(this);
		}else if(tag.equals("exitButton")) {
			// Uses the shared exit listener, the same path the back key takes.
			PluginInterface.getInstance().TALTEVELExit(this, mExitListener);
		}
		else if(tag.equals("")) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 limits the exit request to the first press of a held back key; that press
		// is consumed, so only the user's answer closes the activity.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getRepeatCount() == 0)) {
			Log.i(TAG," click back key");
			PluginInterface.getInstance().TALTEVELExit(this, mExitListener);
			return true;
		}
		// Other keys, and repeats of a held back key, fall through to default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle hook calls the framework first and then forwards to the plugin, keeping
		// the plugin's lifecycle in step with the activity.
		PluginInterface.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginInterface.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginInterface.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed through unchanged, so screens the plugin starts can receive
		// their results.
		PluginInterface.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents are forwarded to the plugin in the same way.
		PluginInterface.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PluginInterface.getInstance().onDestroy();
	}
}
