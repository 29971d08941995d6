/*
 * Game activity built on NativeActivity that forwards its lifecycle to the PlatformState singleton
 * and sets up and tears down the Google Play billing helper. Each override calls the superclass
 * first, then the SDK. Activity results go to PlatformState first and reach the billing helper
 * only when PlatformState reports it did not handle them.
 */
package com.taltevel.helper;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;

import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taltevel.channel.PlatformState;

/**
 * 将生命周期转发给SDK和google支付的游戏Activity
 */
public class OKUnityPlayerActivity extends NativeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super runs first so the activity is set up before the SDK and the billing helper receive
        // it.
        super.onCreate(savedInstanceState);

        /**
         * 调用SDK的onCreate方法
         */
        PlatformState.getInstance().onCreate(this);

        /**
         * google商城初始化
         */
        GooglePayMain.getInstance().initGooglePlay(this);
    }

    /**
     * 调用SDK的onResume方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlatformState.getInstance().onResume(OKUnityPlayerActivity.this);
    }

    /**
     * 调用SDK的onPause方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        PlatformState.getInstance().onPause(OKUnityPlayerActivity.this);
    }

    /**
     * 接收onActivityResult回调
     *
     * @param requestCode 当前的请求码
     * @param resultCode 请求返回结果码
     * @param intent 请求后的回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (!PlatformState.getInstance().handleActivityResult(requestCode, resultCode, intent)) {
            /**
             * google返回值处理
             */
            GooglePayMain.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the billing helper is released here; PlatformState gets no destroy call from this
        // activity.
        GooglePayMain.getInstance().dispose();
    }
}
