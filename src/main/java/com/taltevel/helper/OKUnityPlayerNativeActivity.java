/*
 * Same lifecycle forwarding as the NativeActivity-based game activity, but on top of Unity's
 * UnityPlayerActivity. Create, resume and pause reach the PlatformState singleton after the
 * superclass. The Google Play billing helper is started in onCreate and disposed in onDestroy, and
 * activity results go to it only when PlatformState does not handle them.
 */
package com.taltevel.helper;

import android.content.Intent;
import android.os.Bundle;

import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taltevel.channel.PlatformState;
import com.unity3d.player.UnityPlayerActivity;

public class OKUnityPlayerNativeActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        PlatformState.getInstance().onResume(OKUnityPlayerNativeActivity.this);
    }

    /**
     * 调用SDK的onPause方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        PlatformState.getInstance().onPause(OKUnityPlayerNativeActivity.this);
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

        // PlatformState sees each result first; a true return keeps it from the billing helper.
        if (!PlatformState.getInstance().handleActivityResult(requestCode, resultCode, intent)) {
            /**
             * google返回值处理
             */
            GooglePayMain.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onDestroy() {
        // Disposal follows the superclass teardown; no PlatformState call is made here.
        super.onDestroy();
        GooglePayMain.getInstance().dispose();
    }
}
