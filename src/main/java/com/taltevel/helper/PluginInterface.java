/*
 * Native Android entry points of the SDK, held as a lazily created singleton. Each method forwards
 * to the PlatformState singleton for core flows (init, login, logout, pay, exit, user center,
 * lifecycle) or to PlatformStateExt for friends, sharing, terms and pop-ups, passing the caller's
 * listener through unchanged. onInit stores the activity that the lifecycle, friends and pop-up
 * calls later reuse, so it must run before them.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taltevel.channel.PlatformState;
import com.taltevel.channel.PlatformStateExt;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.base.BaseInterface;
import com.taltevel.helper.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * android 原生调用的SDK接口
 *
 */
public class PluginInterface extends BaseInterface {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static PluginInterface instance = null;
    /**
     * Set only in onInit and null until then.
     */
    private Activity mActivity;

    public PluginInterface() {
    }

    public static PluginInterface getInstance() {
        if (instance == null) {
            instance = new PluginInterface();
        }
        return instance;
    }

    @Override
    public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {
        PlatformState.getInstance().exit(activity, listener);
    }

    @Override
    public void TALTEVELLogin(Activity activity, String params, Listener.LoginListener listener) {
        // params is not used; only the activity and the listener reach PlatformState.
        PlatformState.getInstance().login(activity, listener);
    }

    @Override
    public void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener) {
        PlatformState.getInstance().logout(activity, listener);
    }

    @Override
    protected void onInit(Activity activity, String params, Listener.InitListener initListener) {
        this.mActivity = activity;
        PlatformState.getInstance().init(activity, initListener);
    }

    @Override
    public void TALTEVELPay(Activity activity, String amount, String customInfo, String productName, String productId, String ext, Listener.PayListener listener) {
        Logger.d("productName:" + productName);
        Logger.d("customInfo:" + customInfo);
        Logger.d("amount:" + amount);
        // The arguments are passed as amount, productName, productId, customInfo, not in this
        // method's parameter order, and ext is not forwarded.
        PlatformState.getInstance().pay(activity, amount, productName, productId, customInfo, listener);
    }

    @Override
    public void TALTEVELUserCenter(Activity activity, String params) {
        super.TALTEVELUserCenter(activity, params);
        PlatformState.getInstance().userCenter(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the activity saved by onInit, not one passed in.
        PlatformState.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        PlatformState.getInstance().onPause(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlatformState.getInstance().onDestory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PlatformState gets the first chance at each result, and Google Play billing gets it only
        // on a false return; no superclass call is made here.
        if (!PlatformState.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            GooglePayMain.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取游戏内好友列表接口
     *
     * @param offset   好友数组开始位置
     * @param limit    返回得最大好友数目
     * @param listener 返回好友列表结果
     */
    public void registeredFriends(int offset, int limit, ExternalListener.RegisteredFriendsListener listener) {
        PlatformStateExt.getInstance().requestRegisteredFriends(offset, limit, listener);
    }

    /**
     * 获取游戏外好友接口
     *
     * @param offset   好友数组开始位置
     * @param limit    返回得最大好友数目
     * @param listener 返回好友列表结果
     */
    public void invitebleFriends(int offset, int limit, ExternalListener.InvitebleFriendsListener listener) {
        PlatformStateExt.getInstance().requestInvitableFriends(offset, limit, listener);
    }

    /**
     * 解除注册关系接口
     */
    public void unregister(ExternalListener.UnRegisterListener listener) {
        PlatformStateExt.getInstance().unregister(listener);
    }

    /**
     * 显示好友弹窗，extra中type为gameFriends时显示游戏内好友
     */
    public void showFriends(String extra) {
        Logger.d("call showFriends method !  ext=" + extra);
        // An empty or null extra opens the out-of-game list. Otherwise the type field decides:
        // {"type":"GameFriends"} matches ignoring case and opens in-game friends, while a missing
        // type gives an empty string from optString and opens the out-of-game list.
        if (TextUtils.isEmpty(extra)) {
            PlatformStateExt.getInstance().showFriends(mActivity, false);
        } else {
            try {
                if (new JSONObject(extra).optString("type").equalsIgnoreCase("gameFriends")) {
                    PlatformStateExt.getInstance().showFriends(mActivity, true);
                } else {
                    PlatformStateExt.getInstance().showFriends(mActivity, false);
                }
            } catch (JSONException e) {
                // Text that is not a JSON object only prints the stack trace, and no friends
                // window is opened.
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享图片给好友
     *
     * @param path 图片路径
     * @param ext  附加信息
     */
    public void shareImageToFriend(Activity activity, String path, String ext) {
        Logger.d("Unity call shareImageToFriend method -> imagePath: " + path);
        // Unlike the other friend calls, this one takes the activity from the caller rather than
        // the stored one.
        PlatformStateExt.getInstance().shareImageToFriend(activity, path, ext);
    }

    public void showClause(Context context) {
        PlatformStateExt.getInstance().showClause(context);
    }

    public void showPopUpWindow(String key) {
        Logger.d("call showPopUpWindow ! key=" + key);
        // Uses the activity stored by onInit; the key is passed on unchanged.
        PlatformStateExt.getInstance().showPopUp(mActivity, key);
    }
}
