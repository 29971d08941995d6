/*
 * Keeps one shared instance that handles each platform action. Sign-in chains three steps: the
 * Kakao session opens, the profile is requested, then a pool thread registers the Kakao id with
 * the LK account server and stores the returned id in User.userId, which pay later passes to
 * billing. A failure at any step shows a toast and reports a code. The user-center dialog reuses
 * logout and login to switch accounts and reports through the listener kept from init; the
 * lifecycle methods keep KakaoApplication's current activity up to date.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.IgawCommon;
import com.kakao.auth.ApiResponseCallback;
import com.kakao.auth.Session;
import com.kakao.auth.SessionCallback;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.response.model.UserProfile;
import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sdk.googleplay.pay.LKPayListener;
import com.taldatec.ss.R;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.util.AssetsHelper;
import com.lk.kakao.friends.util.ThreadPoolManager;
import com.lk.kakao.friends.util.UIThread;
import com.lk.kakao.koreasdk.LKOverseaConstant;
import com.lk.kakao.koreasdk.LKThirdRegister;
import com.taltevel.helper.Listener;
import com.taltevel.helper.OKCode;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.Result;
import com.taltevel.helper.utils.User;

import org.json.JSONObject;

/**
 * The platform layer behind both entry points: Kakao sign-in with LK account registration, Google
 * Play billing, the exit and user-center dialogs and the lifecycle.
 */
public class PlatformState {
	private static PlatformState _instance = null;
	/**
	 * Kept from init: switch-account and logout events of the user center arrive through it.
	 */
	private Listener.InitListener mInitListener;
	/**
	 * Moves results from worker threads, and the dialogs, onto the main thread.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	public static PlatformState getInstance() {
		if (_instance == null) {
			_instance = new PlatformState();
		}
		return _instance;
	}

	/**
	 * The account switch behind userCenter reads mInitListener, so init has to run first.
	 */
	public void init(Activity activity, Listener.InitListener listener) {
		KakaoApplication.setCurrentActivity(activity);
		mInitListener = listener;
		AssetsHelper.initAssetsHelper(activity, "kakao.properties");
		GooglePayMain.getInstance().initGooglePlay(activity);
		Result.Init init = new Result.Init(true, true);
		init.setHasUserCenter(true);
		// Init reports success at once; no step here reports a failure to the listener.
		listener.onInitSuccess(init.toString());
	}

	/**
	 * Opens the Kakao session, reads the profile and registers the Kakao account with the LK
	 * account server; every answer arrives on the main thread.
	 */
	public void login(final Activity activity, final Listener.LoginListener listener) {
		Session.getCurrentSession().open(activity, new SessionCallback() {
			@Override
			public void onSessionOpened() {
				requestProfile(activity, listener);
			}

			@Override
			public void onSessionOpenCancelled() {
				listener.onLoginCancel();
			}

			@Override
			public void onSessionOpenFailed(ErrorResult errorResult) {
				Logger.d("login :: onSessionOpenFailed=" + errorResult);
				loginFailed(activity, listener, errorResult.getErrorCode());
			}
		});
	}

	/**
	 * Every outcome other than success ends the login through loginFailed; not signed up uses the
	 * SDK's NOT_SIGNED_UP code.
	 */
	private void requestProfile(final Activity activity, final Listener.LoginListener listener) {
		UserManagement.requestMe(new ApiResponseCallback<UserProfile>() {
			@Override
			public void onSuccess(UserProfile profile) {
				// Stored before registration, so the profile stays set even when registration then
				// fails.
				KakaoApplication.setCurrentUserProfile(profile);
				register(activity, profile, Session.getCurrentSession().getAccessToken(), listener);
			}

			@Override
			public void onSessionClosed(ErrorResult errorResult) {
				loginFailed(activity, listener, errorResult.getErrorCode());
			}

			@Override
			public void onNotSignedUp() {
				loginFailed(activity, listener, ErrorResult.NOT_SIGNED_UP);
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				loginFailed(activity, listener, errorResult.getErrorCode());
			}
		});
	}

	private void register(final Activity activity, final UserProfile profile, final String token,
			final Listener.LoginListener listener) {
		// Registration is a blocking call, so it runs on the shared pool, and its results are
		// posted back to the main thread.
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final String kakaoId = String.valueOf(profile.getId());
				String userId = null;
				try {
					JSONObject json = new JSONObject(LKThirdRegister.requestThirdRegister(activity, User.gameId, kakaoId,
							token, LKOverseaConstant.KAKAO_LOGIN_REGISTER_TYPE, LKOverseaConstant.REGISTER_USER));
					// Only a reply whose code equals SUCCESS and that carries userId counts. The
					// null default leaves userId null when the field is missing, so that case and
					// any exception both end in OKCode.FAILED.
					if (json.optInt("code") == LKOverseaConstant.SUCCESS) userId = json.optString("userId", null);
				} catch (Exception e) {
					Logger.e("login :: register failed " + e);
				}
				if (userId == null) {
					loginFailed(activity, listener, OKCode.FAILED);
					return;
				}
				// Set before success is posted, so a later pay already sees the new id.
				User.userId = userId;
				final String result = new Result.Login(userId, token,
						new Result.ExtParam(kakaoId, Result.ExtParam.UserType.TYPE_KAKAO)).toString();
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoginSuccess(result);
					}
				});
			}
		});
	}

	/**
	 * The toast is named by its resource string; the listener call is posted so that it reaches
	 * the main thread even from the pool thread.
	 */
	private void loginFailed(Activity activity, final Listener.LoginListener listener, final int code) {
		UIThread.showToast(activity, "lk_kakao_login_failed");
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onloginFailed(code);
			}
		});
	}

	public void logout(Activity activity, final Listener.LogoutListener listener) {
		// Only success reaches the listener. A failed logout is only logged, so the caller hears
		// nothing and an account switch stops there.
		UserManagement.requestLogout(new ResponseCallback<Long>() {
			@Override
			public void onSuccess(Long userId) {
				KakaoApplication.setCurrentUserProfile(null);
				listener.onLogoutSuccess();
			}

			@Override
			public void onFailure(ErrorResult errorResult) {
				Logger.d("logout :: onFailure=" + errorResult);
			}
		});
	}

	public void pay(Activity activity, final String amount, String productName, final String productId,
			String customInfo, final Listener.PayListener listener) {
		Logger.d("pay " + productName + " " + productId + " amount=" + amount);
		// customInfo and the empty string go to GooglePayMain unchanged; amount is not sent to
		// billing but is returned in the success result.
		GooglePayMain.getInstance().pay(productId, User.userId, User.serverId, customInfo, "", new LKPayListener() {
			@Override
			public void onSuccess(String result) {
				Result.Payment payment = new Result.Payment(productId);
				payment.setAmount(amount);
				// GooglePayMain's result text is not used; the game gets a payment result built
				// from the product id and the amount passed in.
				listener.onPaySuccess(payment.toString());
			}

			@Override
			public void onFailed(int code) {
				// The failure code is dropped, so the listener only learns that payment failed.
				listener.onPayFailed();
			}
		});
	}

	public void exit(final Activity activity, final Listener.ExitListener listener) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog is not cancelable, so back or an outside touch cannot close it; only
				// Yes or No closes it, and each answers the listener.
				new AlertDialog.Builder(activity).setMessage(R.string.lk_korea_exit_prompt)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onExitSuccess();
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								listener.onExitCancel();
							}
						}).setCancelable(false).show();
			}
		});
	}

	/**
	 * Logging out here signs in again: the new sign-in is the switch of account.
	 */
	public void userCenter(final Activity activity) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(R.string.lk_kakao_user_setting_msg)
						.setPositiveButton(R.string.lk_kakao_logout_account, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switchAccount(activity);
							}
						}).show();
			}
		});
	}

	/**
	 * The game hears of the logout before the new sign-in starts. Every outcome of that sign-in, a
	 * cancel included, is reported as a switch result through the init listener.
	 */
	private void switchAccount(final Activity activity) {
		logout(activity, new Listener.LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				mInitListener.onLogoutSuccess();
				login(activity, new Listener.LoginListener() {
					@Override
					public void onLoginSuccess(String result) {
						mInitListener.onSwitchAccountSuccess(result);
					}

					@Override
					public void onloginFailed(int code) {
						mInitListener.onSwitchAccountFailed(code);
					}

					@Override
					public void onLoginCancel() {
						mInitListener.onSwitchAccountFailed(OKCode.CANCEL);
					}
				});
			}
		});
	}

	public void onCreate(Activity activity) {
		KakaoApplication.setCurrentActivity(activity);
	}

	public void onResume(Activity activity) {
		KakaoApplication.setCurrentActivity(activity);
		// Each resume starts an IgawCommon session and each pause ends it, so sessions pair up
		// with the periods the activity is in front.
		IgawCommon.startSession(activity);
	}

	public void onPause(Activity activity) {
		IgawCommon.endSession();
	}

	public void onDestory() {
		// Cleared so that KakaoApplication holds no activity after destroy.
		KakaoApplication.setCurrentActivity(null);
	}

	/**
	 * Whether the result was the Kakao session's; others belong to billing.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns the session's own answer, so false tells the caller to pass the result on.
		return Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
	}
}
