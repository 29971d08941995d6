/*
 * Defines the base class that each channel adapter extends. Final entry points parse the JSON
 * string the game passes, copy its fields into the shared static User fields, and then call
 * protected hooks (onInit, createRole, enterGame) that subclasses override. Init has to run first:
 * it sets the log mode, records gameId, starts a one-time activation report through check,
 * registers the crash handler once per instance, and only then calls onInit. Login, logout, pay
 * and exit are abstract. The lifecycle methods are empty hooks. A private file or a
 * SharedPreferences flag, both named "lk-check-config", stops the activation report from being
 * sent again.
 */
package com.taltevel.helper.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltevel.helper.Listener;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道接口基类
 *
 */
public abstract class BaseInterface {

    /**
     * Set after the first registration, so later TALTEVELInit calls on the same instance skip
     * CrashHandler.init; a second instance has its own flag.
     */
    private boolean mCrashHandlerInit = false;

    /**
     * 初始化接口：
     * @param activity
     * @param params 初始化参数
     * @param listener 回调
     */
    public final void TALTEVELInit(Activity activity, String params, Listener.InitListener listener) {
        // Runs before the first Logger.d, so the init log line already follows the isPrint
        // setting; with a null activity the previous log mode stays.
        if (activity != null) Logger.setLogMode(isPrintLog(activity));
        Logger.d("call init method -> params: " + params + "  listener: " + listener);
        // Starts as "" so that check and the crash handler still get a non-null id when params
        // fails to parse; in that case User.gameId keeps its old value.
        String gameId = "";
        try {
            // optString gives "" for a missing key, so "{}" sets gameId to "" with no toast; only
            // params that are not a JSON object reach the catch.
            gameId = new JSONObject(params).optString("gameId");
            User.gameId = gameId;
        } catch (JSONException e) {
            Logger.w("JSONException: not find gameId !");
            // 提示渠道对接人员必须要传入gameid
            Helper.showToast(activity, "没有传入gameId， 请传入JSON格式的gameId参数");
        }
        // Sent before onInit; check itself returns at once when the marker file or flag already
        // exists.
        check(activity, gameId);
        if(!mCrashHandlerInit) {
            CrashHandler.getInstance().init(activity.getApplicationContext(),gameId,String.valueOf(100101));
            mCrashHandlerInit = true;
        }
        // Runs last, after User.gameId is set, so channel code in onInit can read it.
        onInit(activity, params, listener);
    }

    /**
     * 登陆接口：
     * @param activity 上下文
     * @param params 登陆参数
     * @param listener 回调
     */
    public abstract void TALTEVELLogin(final Activity activity, String params, Listener.LoginListener listener);

    /**
     * 切换账号接口：
     * @param activity 上下文
     * @param params 切换账号参数
     * @param listener 回调
     */
    public abstract void TALTEVELLogout(final Activity activity, String params, Listener.LogoutListener listener);

    /**
     * 支付接口：
     * @param amount  支付金额
     * @param customInfo  自定义信息
     * @param productName  支付物品名称
     * @param productId  支付物品标识
     * @param ext  扩展参数
     */
    public abstract void TALTEVELPay(Activity activity, String amount, String customInfo, String productName, String productId, String ext, Listener.PayListener listener);

    /**
     * 创建角色接口：
     * @param params 创建参数
     */
    public final void TALTEVELCreateRole(String params) {
        Logger.d("call createRole method -> params: " + params);
        // 初始化角色
        try {
            // Each optString writes "" for a missing key and overwrites the earlier value; the
            // game's "userName" key fills User.userId.
            JSONObject obj = new JSONObject(params);
            User.userId = obj.optString("userName");
            User.serverId = obj.optString("serverId");
            User.roleId = obj.optString("roleId");
            User.roleName = obj.optString("roleName");
            User.serverName = obj.optString("serverName");
        } catch (JSONException e) {
            // On a parse failure every User field keeps its previous value, yet createRole below
            // is still called.
            Logger.e("createRole Exception !");
            e.printStackTrace();
        }
        createRole();
    }

    /**
     * 上报游戏角色：创建新角色
     */
    protected void createRole() {
    }

    /**
     * 上报进入游戏接口：
     * @param params 角色参数
     */
    public final void TALTEVELEnterGame(String params) {
        Logger.d("call enterGame method -> params: " + params);
        try {
            // Same rule as TALTEVELCreateRole: on bad JSON the User fields keep stale values, and
            // enterGame() still fires.
            JSONObject obj = new JSONObject(params);
            // Besides the createRole keys, this also fills roleLevel, roleVip (from "vipLevel"),
            // roleUnion and roleBalance.
            User.userId = obj.optString("userName");
            User.serverId = obj.optString("serverId");
            User.roleId = obj.optString("roleId");
            User.roleName = obj.optString("roleName");
            User.roleLevel = obj.optString("roleLevel");
            User.roleVip = obj.optString("vipLevel");
            User.serverName = obj.optString("serverName");
            User.roleUnion = obj.optString("roleUnion");
            User.roleBalance = obj.optString("roleBalance");
        } catch (JSONException e) {
            Logger.e("enterGame Exception !");
            e.printStackTrace();
        }
        //上报游戏角色：进入游戏
        enterGame();
    }

    /**
     * 上报游戏角色：进入游戏
     */
    protected void enterGame() {
    }

    /**
     * 渠道接口：用户中心
     * @param params
     */
    public void TALTEVELUserCenter(Activity activity, String params) {
        Logger.d("call userCenter method -> params: " + params);
    }

    /**
     * 渠道接口：进入论坛
     * @param params
     */
    public void TALTEVELEnterBBS(Activity activity, String params) {
        Logger.d("call enterBBS method -> params: " + params);
    }

    /**
     * 渠道接口：邀请好友
     * @param params
     */
    public void TALTEVELInviteFriend(String params) {
        Logger.d("call inviteFriend method -> params: " + params);
    }

    /**
     * 渠道接口：退出接口
     * @param listener
     * @param activity 上下文
     */
    public abstract void TALTEVELExit(Activity activity, Listener.ExitListener listener);

    /**
     * 获取设备标识
     * @return
     */
    public final String getDeviceId(Activity activity) {
        return Utils.id(activity);
    }

    /**
     * Hook that TALTEVELInit calls as its last step, after logging, gameId, check and crash
     * handler setup.
     */
    protected abstract void onInit(Activity activity, String params, Listener.InitListener listener);

    /**
     * Reads the "isPrint" key from the asset properties file ok_config.cfg. The result is false
     * only when the value is exactly "false": a missing file, a missing key (null), "False" or any
     * other text gives true.
     */
    public boolean isPrintLog(android.content.Context context) {
        String print = "";
        try {
            android.content.res.AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open("ok_config.cfg");
            java.util.Properties properties = new java.util.Properties();
            properties.load(in);
            in.close();
            print = properties.getProperty("isPrint");
        } catch (IOException e) {
            Logger.w("ok_config.cfg is not exist or not config isPrint, defult is true !");
        }
        return !"false".equals(print);
    }
/**
 * mCheckUrl OK SDK统计地址
 */
    private static String mCheckUrl = "http://x.sdk-host.example/tempSdkApi/activation.php";

    /**
     * 获取激活地址，如果没有配置，则使用默认地址
     */
    private String getActivateUrl(android.content.Context context) {
        // The "activate.url" value read through Helper overrides mCheckUrl; a null or empty value
        // falls back to it.
        String activateUrl = Helper.getOKConfigContentByKey(context, "activate.url");
        if (TextUtils.isEmpty(activateUrl)) {
            return mCheckUrl;
        }
      return activateUrl;
    }

    /**
     * 统计请求
     *
     * @param context
     * @param gameId
     */
    public final void check(final Context context, final String gameId) {
       // Always null here, so the log line below shows "null" and Utils.check gets a null ext.
       final String ext = null;

        if (context == null) {
            return;
        }
        // This file is written only after the server answers HTTP 200.
        java.io.File f = context.getFileStreamPath("lk-check-config");
        if (f.exists()) // 如果有配置文件就不用再请求网络了
            return;

        // This flag is set only when posting throws MalformedURLException or IOException, so those
        // failures also stop later attempts; a non-200 reply sets neither marker, so the next init
        // tries again.
        boolean b = getSharedPreferences(context);
        if (b) {
            return;
        }
        Logger.d(new StringBuilder(String.valueOf(ext)).append(":").append(context)
                .toString());

        // The report is sent from this callback; what Utils.check does with the numeric argument
        // and ext is not shown here.
        Utils.check(context, -1161903906, ext, new Utils.CheckListener() {
            @Override
            public void onFinish(String msg) {
                // Callback from check action.
                // json中加了一个gameid的参数，其他参数不变
                if (msg != null) {
                    // If msg is not a JSON object the parse fails, and the raw msg is posted
                    // unchanged with no gameid.
                    try {
                        JSONObject json = new JSONObject(msg);
                        // The lowercase key "gameid" is added next to whatever fields Utils.check
                        // produced.
                        json.put("gameid", gameId);
                        msg = json.toString();
                    } catch (Exception e) {
                        Logger.d("Check():json object error!");
                    }
                    try {
                        URL url = new URL(getActivateUrl(context));

                        HttpURLConnection con = (HttpURLConnection) url
                                .openConnection();

                        con.setDoOutput(true);
                        con.setDoInput(true);
                        con.setUseCaches(false);
                        con.setRequestMethod("POST");
                        // Content-length counts UTF-8 bytes, not chars: a two-char message "éa" is
                        // 3 bytes.
                        byte[] mydata = msg.getBytes("UTF-8");
                        con.setRequestProperty("Content-length", "" + mydata.length);
                        con.setRequestProperty("Content-Type", "text/plain");
                        con.setRequestProperty("Connection", "Keep-Alive");
                        con.setRequestProperty("Charset", "UTF-8");
                        OutputStream outStream = con.getOutputStream();
                        outStream.write(mydata);
                        outStream.close();

                        int resCode = con.getResponseCode();
                        // Only 200 counts as success; any other code, such as 201, is logged as
                        // failed and leaves no marker.
                        if (HttpURLConnection.HTTP_OK == resCode) {
                            Logger.d("upload check result successful!");
                            try {
                                FileOutputStream fos = null;
                                // Mode 0 is Context.MODE_PRIVATE; check tests only that the file
                                // exists, not its "init" content.
                                fos = context.openFileOutput("lk-check-config", 0);
                                fos.write("init".getBytes("UTF-8"));
                                fos.close();
                            } catch (Exception e) {
                                Logger.d(e.toString());
                            }
                        } else {
                            Logger.d("upload check result failed!" + resCode);
                        }
                    } catch (MalformedURLException e) {
                        Logger.d("Check result MalformedURLException:" + e.toString());
                        saveSharedPreferences(context);
                    } catch (IOException e) {
                        Logger.d("Check result IOException:" + e.toString());
                        saveSharedPreferences(context);
                    }

                }
            }
        });
    }

    /**
     * commit writes synchronously; its boolean result is ignored.
     */
    private void saveSharedPreferences(android.content.Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences(
                "lk-check-config", android.content.Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("init", true);
        ed.commit();
    }

    /**
     * 获取是否已经统计过
     */
    private boolean getSharedPreferences(android.content.Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences(
                "lk-check-config", android.content.Context.MODE_PRIVATE);

        // Defaults to false when the flag was never saved, so the report is attempted.
        boolean result = sp.getBoolean("init", false);

        return result;
    }

    /**
     * This and the following lifecycle methods do nothing here; a subclass overrides them, and the
     * host has to call them from its Activity.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onRestart() {

    }


    public void onStart() {

    }

    public void onDestroy() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
