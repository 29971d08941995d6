/*
 * Adapts BaseInterface for Unity games, which call String-only entry points that name a target
 * game object (gameObj). Results return through UnityPlayer.UnitySendMessage to that object, using
 * the method names in the ON_* constants. Each on*Finish method parses an optional message as a
 * JSON object, writes an OKCode under "code" based on State, and sends it; a JSON error is printed
 * and nothing is sent. The Activity/listener overloads from the base are overridden as empty, so
 * subclasses implement only the Unity ones. UnityPlayer.currentActivity is used wherever an
 * Activity is needed.
 */
package com.taltevel.helper.base;

import android.app.Activity;
import android.text.TextUtils;

import com.taltevel.helper.Listener;
import com.taltevel.helper.OKCode;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity渠道接口基类
 */
public abstract class UnityBaseInterface extends BaseInterface {
	/**
	 * Converted to OKCode values in each on*Finish switch.
	 */
	public enum State {
		SUCCESS, CANCEL, FAILED
	}

	/**
	 * These names are passed to UnitySendMessage as the method to invoke on gameObj, so they must
	 * match the method names on the Unity side.
	 */
	private static final String ON_INIT_FINISH = "onInitFinish";
	private static final String ON_LOGIN_FINISH = "onLoginFinish";
	private static final String ON_PAY_FINISH = "onPayFinish";
	private static final String ON_LOGOUT_FINISH = "onLogoutFinish";
	private static final String ON_EXIT_FINISH = "onExitFinish";
	private static final String ON_SWITCH_ACCOUNT_FINISH = "onSwitchAccountFinish";
	/**
	 * Separate from the base class's private flag, which this init path never reaches because it
	 * does not call the base TALTEVELInit.
	 */
	private boolean mCrashHandlerInit = false;

	/**
	 * 初始化接口：
	 * 
	 * @param gameObj
	 *
	 *            params 初始化参数
	 */
	public final void TALTEVELInit(final String gameObj, final String params) {
		// Every Unity entry point depends on UnityPlayer.currentActivity. Without it init is
		// reported failed before any step that needs it.
		if (UnityPlayer.currentActivity != null)
			Logger.setLogMode(isPrintLog(UnityPlayer.currentActivity));
		Logger.d("Unity call init method -> params: " + params);
		String gameId = "";
		try {
			// Same rule as the base: "" for a missing key, and a toast only when params is not a
			// JSON object.
			gameId = new JSONObject(params).optString("gameId");
			User.gameId = gameId;
		} catch (JSONException e) {
			Logger.w("JSONException: not find gameId !");
			// 提示渠道对接人员必须要传入gameid
			Helper.showToast(UnityPlayer.currentActivity, "没有传入gameId， 请传入JSON格式的gameId参数");
		}
		// Reported through onInitFinish with an empty message, so the game receives {"code":
		// OKCode.FAILED}.
		if (UnityPlayer.currentActivity == null) {
			onInitFinish(State.FAILED, gameObj, "");
			return;
		}
		check(UnityPlayer.currentActivity, gameId);
		if (!mCrashHandlerInit) {
			CrashHandler.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), gameId,
					String.valueOf(100101));
			mCrashHandlerInit = true;
		}
		// The hook gets gameObj so channel code can report its result back through onInitFinish.
		onInit(gameObj, params);
	}

	protected abstract void onInit(final String gameObj, final String params);

	/**
	 * 登陆接口：如果登陆过了, 会有登陆成功的回调
	 * 
	 * @param gameObj 参数列表
	 */
	public abstract void TALTEVELLogin(final String gameObj, final String params);

	/**
	 * 切换账号接口：
	 * 
	 * @param gameObj 参数列表
	 */
	public abstract void TALTEVELLogout(final String gameObj, final String params);

	/**
	 * 支付接口：
	 * 
	 * @param gameObj 参数列表
	 */
	public abstract void TALTEVELPay(final String gameObj, final String amount, final String customInfo, final String productName, String productId, String ext);

	/**
	 * 渠道接口：用户中心
	 *
	 * @param params 参数列表
	 */
	public void TALTEVELUserCenter(String params) {
		Logger.d("Unity call userCenter method -> params: " + params);
	}

	/**
	 * 渠道接口：进入论坛
	 *
	 * @param params 参数列表
	 */
	public void TALTEVELEnterBBS(String params) {
		Logger.d("Unity call enterBBS method -> params: " + params);
	}

	/**
	 * 渠道接口：退出接口
	 *
	 * @param gameObj 参数列表
	 */
	public abstract void TALTEVELExit(final String gameObj);

	/**
	 * Overload without arguments for Unity; it uses the current Unity activity.
	 */
	public String getDeviceId(){
		return Utils.id(UnityPlayer.currentActivity);
	}

	/**
	 * The Activity/listener overloads are empty here so Unity subclasses need not implement them.
	 */
	@Override
	public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {
	}

	@Override
	public void TALTEVELLogin(Activity activity, String params, Listener.LoginListener listener) {
	}

	@Override
	public void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener) {
	}

	@Override
	protected void onInit(Activity activity, String params, Listener.InitListener listener) {
	}

	@Override
	public void TALTEVELPay(Activity activity, String amount, String customInfo, String productName, String productId,
			String ext, Listener.PayListener listener) {
	}

	/**
	 * 初始化回调Unity方法：
	 * 
	 * @param state
	 * @param msg
	 */
	public final void onInitFinish(State state, String gameObj,String msg) {
		// A non-empty msg has to parse as a JSON object; any "code" it holds is replaced, e.g. msg
		// {"uid":"7"} with SUCCESS sends {"uid":"7","code":OKCode.SUCCESS}.
		try {
			JSONObject json = null;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}
			switch (state) {
				case SUCCESS:
					json.put("code", OKCode.SUCCESS);
					break;
				case CANCEL:
					json.put("code", OKCode.CANCEL);
					break;
				case FAILED:
					json.put("code", OKCode.FAILED);
					break;
				default:
					json.put("code", OKCode.FAILED);
					break;
			}
			Logger.d("UnitySendMessage onInitFinish : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_INIT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登陆回调Unity方法：
	 * 
	 * @param state
	 * @param data
	 */
	public final void onLoginFinish(State state,String gameObj, Object data) {
		// data can be a JSON string or an Integer code; any other type, including null, is logged
		// and nothing is sent to the game.
		try {
			JSONObject json = null;
			if (data instanceof String) {
				String msg = (String) data;
				if (!TextUtils.isEmpty(msg)) {
					json = new JSONObject(msg);
				} else {
					json = new JSONObject();
				}
			} else if (data instanceof Integer) {
				int code = (Integer) data;
				// An Integer becomes a one-key object, e.g. 1002 gives {"code":1002}.
				json = new JSONObject(String.format("{\"code\":%d}", code));
			} else {
				Logger.e("params: " + data + " not callback game !");
				return;
			}
			switch (state) {
				case SUCCESS:
					json.put("code", OKCode.SUCCESS);
					break;
				case CANCEL:
					json.put("code", OKCode.CANCEL);
					break;
				case FAILED:
					// For FAILED, a code already in data is kept, so a channel error code such as
					// 1002 reaches the game; SUCCESS and CANCEL always overwrite it.
					if(!json.has("code")){
						json.put("code", OKCode.FAILED);
					}
					break;
				default:
					json.put("code", OKCode.FAILED);
					break;
			}
			Logger.d("UnitySendMessage onLoginFinish : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_LOGIN_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付回调Unity方法：
	 *
	 * @param state
	 * @param msg
	 */
	public final void onPayFinish(State state, String gameObj, String msg) {
		// Unlike the login callback, FAILED here always overwrites any "code" in msg with
		// OKCode.FAILED.
		try {
			JSONObject json = null;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}
			switch (state) {
				case SUCCESS:
					json.put("code", OKCode.SUCCESS);
					break;
				case CANCEL:
					json.put("code", OKCode.CANCEL);
					break;
				case FAILED:
					json.put("code", OKCode.FAILED);
					break;
				default:
					json.put("code", OKCode.SUCCESS);
					break;
			}
			Logger.d("UnitySendMessage onPayFinish : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_PAY_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销账号回调Unity方法：
	 *
	 * @param state
	 * @param msg
	 */
	public final void onLogoutFinish(State state, String gameObj, String msg) {
		// Same build as onPayFinish: an empty msg gives an object holding only "code".
		try {
			JSONObject json = null;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}
			switch (state) {
				case SUCCESS:
					json.put("code", OKCode.SUCCESS);
					break;
				case CANCEL:
					json.put("code", OKCode.CANCEL);
					break;
				case FAILED:
					json.put("code", OKCode.FAILED);
					break;
				default:
					json.put("code", OKCode.SUCCESS);
					break;
			}
			Logger.d("UnitySendMessage onLogoutFinish : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_LOGOUT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出账号回调Unity方法：
	 *
	 * @param state
	 * @param msg
	 */
	public final void onExitFinish(State state, String gameObj, String msg) {
		// Same build as onPayFinish, sent to the method named by ON_EXIT_FINISH.
		try {
			JSONObject json = null;
			if (!TextUtils.isEmpty(msg)) {
				json = new JSONObject(msg);
			} else {
				json = new JSONObject();
			}
			switch (state) {
				case SUCCESS:
					json.put("code", OKCode.SUCCESS);
					break;
				case CANCEL:
					json.put("code", OKCode.CANCEL);
					break;
				case FAILED:
					json.put("code", OKCode.FAILED);
					break;
				default:
					json.put("code", OKCode.SUCCESS);
					break;
			}
			Logger.d("UnitySendMessage onExitFinish : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_EXIT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换账号回调Unity方法：
	 *
	 * @param state
	 * @param data
	 */
	public final void onSwitchAccountFinish(State state, String gameObj, Object data) {
		// Same rules as onLoginFinish: a String or Integer data value, FAILED keeping an existing
		// code, and other data types dropped.
		try {
			JSONObject json = null;
			if (data instanceof String) {
				String msg = (String) data;
				if (!TextUtils.isEmpty(msg)) {
					json = new JSONObject(msg);
				} else {
					json = new JSONObject();
				}
			} else if (data instanceof Integer) {
				int code = (Integer) data;
				json = new JSONObject(String.format("{\"code\":%d}", code));
			} else {
				Logger.e("params: " + data + " not callback game !");
				return;
			}
			switch (state) {
				case SUCCESS:
					json.put("code", OKCode.SUCCESS);
					break;
				case CANCEL:
					json.put("code", OKCode.CANCEL);
					break;
				case FAILED:
					if(!json.has("code")){
						json.put("code", OKCode.FAILED);
					}
					break;
				default:
					json.put("code", OKCode.FAILED);
					break;
			}
			Logger.d("UnitySendMessage onSwitchAccountFinish : " + json.toString());
			UnityPlayer.UnitySendMessage(gameObj, ON_SWITCH_ACCOUNT_FINISH, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
