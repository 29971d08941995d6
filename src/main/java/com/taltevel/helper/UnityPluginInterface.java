/*
 * Receives calls from Unity and answers them asynchronously by Unity message. Each method starts
 * an operation on PlatformState or PlatformStateExt with UnityPlayer.currentActivity and an
 * anonymous listener that captures the caller's gameObj. When a callback fires, the result goes
 * back through the UnityBaseInterface finish methods with a SUCCESS, FAILED or CANCEL state, or
 * through ExternalFromat for unregister and friend lists. Methods that only show UI send nothing
 * back to Unity.
 */
package com.taltevel.helper;

import android.text.TextUtils;

import com.taltevel.channel.PlatformState;
import com.taltevel.channel.PlatformStateExt;
import com.taltevel.channel.external.ExternalFromat;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.base.UnityBaseInterface;
import com.taltevel.helper.utils.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于接收Unity发送过来的数据
 *
 */
public class UnityPluginInterface extends UnityBaseInterface {


    @Override
    protected void onInit(final String gameObj, String data) {
        // Besides init results, this listener carries account-switch and logout callbacks, all
        // sent to the gameObj passed to init.
        PlatformState.getInstance().init(UnityPlayer.currentActivity, new Listener.InitListener() {
            @Override
            public void onInitSuccess(String sdkinfo) {
                onInitFinish(UnityBaseInterface.State.SUCCESS, gameObj, sdkinfo);
            }

            @Override
            public void onInitFailed() {
                // A failed init sends an empty string as its data.
                onInitFinish(UnityBaseInterface.State.FAILED, gameObj, "");
            }

            @Override
            public void onSwitchAccountSuccess(String result) {
                Logger.i("onSwitch :"+result);
                onSwitchAccountFinish(UnityBaseInterface.State.SUCCESS, gameObj, result);
            }

            @Override
            public void onSwitchAccountFailed(int code) {
                // The integer failure code is passed as the data.
                onSwitchAccountFinish(UnityBaseInterface.State.FAILED, gameObj, code);
            }

            @Override
            public void onLogoutSuccess() {
                onLogoutFinish(State.SUCCESS, gameObj, "");
            }
        });
    }

    /**
     * 处理Unity发送过来的登录请求
     *
     * @param gameObj 用于回调Unity接口的gameObj
     */
    @Override
    public void TALTEVELLogin(final String gameObj, String ext) {
        // ext is not used. Failure passes the integer code, cancel passes an empty string, and
        // success passes the user info string.
        PlatformState.getInstance().login(UnityPlayer.currentActivity, new Listener.LoginListener() {
            @Override
            public void onloginFailed(int code) {
                onLoginFinish(UnityBaseInterface.State.FAILED, gameObj, code);
            }

            @Override
            public void onLoginCancel() {
                onLoginFinish(UnityBaseInterface.State.CANCEL, gameObj, "");
            }

            @Override
            public void onLoginSuccess(String userinfo) {
                onLoginFinish(UnityBaseInterface.State.SUCCESS, gameObj, userinfo);
            }


        });

    }

    /**
     * 注销账号
     *
     * @param gameObj 用于回调Unity接口的gameObj
     * @param data
     */
    @Override
    public void TALTEVELLogout(final String gameObj, String data) {
        // Only success is reported: the logout listener has no failure callback, so a failed
        // logout sends nothing to Unity.
        PlatformState.getInstance().logout(UnityPlayer.currentActivity, new Listener.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                onLogoutFinish(State.SUCCESS, gameObj, "");
            }

        });
    }

    @Override
    public void TALTEVELPay(final String gameObj, String amount, String customInfo, String productName, String productId, String ext) {
        // The arguments reach pay as amount, productName, productId, customInfo, reordered from
        // this method's parameters, and ext is not forwarded. Only success carries data (payInfo);
        // failure and cancel send an empty string.
        PlatformState.getInstance().pay(UnityPlayer.currentActivity, amount, productName, productId, customInfo, new Listener.PayListener() {
            @Override
            public void onPaySuccess(String payInfo) {
                onPayFinish(UnityBaseInterface.State.SUCCESS, gameObj, payInfo);
            }

            @Override
            public void onPayFailed() {
                onPayFinish(UnityBaseInterface.State.FAILED, gameObj, "");
            }

            @Override
            public void onPayCancel() {
                onPayFinish(UnityBaseInterface.State.CANCEL, gameObj, "");
            }
        });
    }

    @Override
    public void TALTEVELExit(final String gameObj) {
        // Exit has no failure path: the listener reports only success or cancel, each with empty
        // data.
        PlatformState.getInstance().exit(UnityPlayer.currentActivity, new Listener.ExitListener() {
            @Override
            public void onExitSuccess() {
                Logger.d("onExitSuccess");
                onExitFinish(UnityBaseInterface.State.SUCCESS, gameObj, "");

            }

            @Override
            public void onExitCancel() {
                onExitFinish(UnityBaseInterface.State.CANCEL, gameObj, "");

            }
        });

    }

    @Override
    public void TALTEVELUserCenter(String data) {
        super.TALTEVELUserCenter(data);
        // The superclass handler runs before the platform user center opens; nothing is sent back
        // to Unity.
        PlatformState.getInstance().userCenter(UnityPlayer.currentActivity);

    }

    /**
     * 解绑用户
     *
     * @param gameObj 用于回调Unity接口的gameObj
     */
    public void unregister(final String gameObj) {
        Logger.d("Unity call unregister");
        // Success and failure map to codes 1 and -1 (OKCode.SUCCESS and FAILED) in the message
        // that ExternalFromat sends to the onUnRegisterFinish method of gameObj.
        PlatformStateExt.getInstance().unregister(new ExternalListener.UnRegisterListener() {
            @Override
            public void onUnRegisterSuccess() {
                ExternalFromat.onUnRegisterFinish(gameObj, true);
            }

            @Override
            public void onUnRegisterFailed() {
                ExternalFromat.onUnRegisterFinish(gameObj, false);
            }
        });
    }

    /**
     * 获取游戏内好友列表接口
     *
     * @param gameObj 用于回调Unity接口的gameObj
     * @param offset  好友数组开始位置
     * @param limit   返回的最大好友人数
     */
    public void registeredFriends(final String gameObj, int offset, int limit) {
        // The listener's JSON goes to ExternalFromat, which sends it to onRegisteredFriendsInfo.
        // For example, {"friends":[]} gains "code":1, while a null or non-object text is replaced
        // by {"code":-1}.
        PlatformStateExt.getInstance().requestRegisteredFriends(offset, limit, new ExternalListener.RegisteredFriendsListener() {
            @Override
            public void onRegisteredFriends(String friendsJson) {
                ExternalFromat.onRegisteredFriendsFormat(gameObj, friendsJson);
            }
        });
    }

    public void invitebleFriends(final String gameObj, int offset, int limit) {
        // Same path as registeredFriends, but the reply goes to onInvitebleFriendsInfo; offset and
        // limit are passed through unchecked.
        PlatformStateExt.getInstance().requestInvitableFriends(offset, limit, new ExternalListener.InvitebleFriendsListener() {
            @Override
            public void onInvitebleFriends(String friendsJson) {
                ExternalFromat.onInvitebleFriendsFormat(gameObj, friendsJson);
            }
        });
    }

    /**
     * 显示服务条款
     */
    public void showClause() {
        Logger.d("Unity call showClause !");
        // Uses the current Unity activity; nothing is reported back to Unity.
        PlatformStateExt.getInstance().showClause(UnityPlayer.currentActivity);
    }

    /**
     * 显示好友弹窗，extra中type为gameFriends时显示游戏内好友
     */
    public void showFriends(String extra) {
        Logger.d("call showFriends method !  ext=" + extra);
        // An empty or null extra skips parsing and opens the out-of-game friends list.
        if(TextUtils.isEmpty(extra)){
            PlatformStateExt.getInstance().showFriends(UnityPlayer.currentActivity, false);
        }else {
            try {
                // Only "type" equal to gameFriends, ignoring case, shows in-game friends; anything
                // else, text that is not JSON included, shows out-of-game friends.
                if (new JSONObject(extra).optString("type").equalsIgnoreCase("gameFriends")) {
                    // For example, {"type":"GAMEFRIENDS"} reaches this branch, while {} gives an
                    // empty optString and falls to the else branch.
                    PlatformStateExt.getInstance().showFriends(UnityPlayer.currentActivity, true);
                } else {
                    PlatformStateExt.getInstance().showFriends(UnityPlayer.currentActivity, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PlatformStateExt.getInstance().showFriends(UnityPlayer.currentActivity, false);
            }
        }
    }

    /**
     * 分享图片给好友
     *
     * @param path 图片路径
     * @param ext  附加信息
     */
    public void shareImageToFriend(String path, String ext) {
        Logger.d("Unity call shareImageToFriend method -> imagePath: " + path);
        // path and ext go to PlatformStateExt as given, with the current Unity activity, and no
        // result is sent to Unity.
        PlatformStateExt.getInstance().shareImageToFriend(UnityPlayer.currentActivity, path, ext);
    }

    /**
     * 打开内置窗口显示内容
     *
     * @param key 要显示内容的key
     */
    public void showPopUpWindow(String key) {
        Logger.d("call showPopUpWindow ! key=" + key);
        // The key is passed on unchanged with the current Unity activity.
        PlatformStateExt.getInstance().showPopUp(UnityPlayer.currentActivity,key);
    }
}
