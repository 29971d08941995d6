/*
 * Launcher that chooses the first screen. A relaunch whose flags are exactly NEW_TASK|SINGLE_TOP
 * and that carries extras is forwarded to the main game activity named by a string resource, and
 * this activity then finishes. Any other launch shows the splash view, then opens the activity
 * named by the cmccEnterName resource when that resource exists, or else the game class. Class
 * names are read from string resources found through getResId.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.SplashView;

/**
 * 该类在游戏图标启动中加载，启动SDK后启动游戏
 */
public class OKGameLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        Logger.d("OKGameLauncherActivity intent=" + intent);
        Logger.d("intent.getFlags=" + intent.getFlags() + "   intent.getExtras=" + intent.getExtras());

        //带extras且为NEW_TASK|SINGLE_TOP启动时，省略splash等流程直接进入游戏主界面
        Bundle bundle = intent.getExtras();

        // The flags must match exactly: NEW_TASK (0x10000000) | SINGLE_TOP (0x20000000) =
        // 0x30000000, so an intent that also has, say, CLEAR_TOP set takes the splash path.
        if ((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP) == intent.getFlags() && bundle != null) {
            if (getResId(Define.gameMainName) == 0) {
                Logger.e("Need GameMainActivity tag in the config.xml template !");
            } else {
                String mainActivityClass = getString(getResId(Define.gameMainName));
                if (!TextUtils.isEmpty(mainActivityClass)) {
                    intent.setClassName(this, mainActivityClass);
                    // setFlags replaces every incoming flag, so only REORDER_TO_FRONT is kept and
                    // an existing main activity is brought forward; the extras travel with the
                    // reused intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    Logger.d("startActivity: " + mainActivityClass);
                } else {
                    Logger.e("Please configured GameMainActivity tag in the config.xml !");
                }
            }
            finish();
        } else {
            //$ 开启游戏开屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            SplashView splashView = new SplashView(this);
            int screenOrientation = Helper.loadSplasView(this, splashView);
            // A return of -1000 sets no orientation and no splash content, and the next activity
            // opens at once with no delay.
            if (screenOrientation == -1000) {
                if (getResId(Define.cmccEnterName) == 0) {
                    switchToNextView();
                    return;
                }

                switchCMCCView();
                return;
            } else {
                setRequestedOrientation(screenOrientation);
                setContentView(splashView);
                // The handler is created on the UI thread in onCreate, so the switch runs there
                // after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getResId(Define.cmccEnterName) == 0) {
                            switchToNextView();
                        } else {
                            switchCMCCView();
                        }
                    }
                }, 2000L);
            }
        }
    }

    private void switchToNextView() {
        String gameClassName = getString(getResources().getIdentifier(new String(Define.gameClassName), "string", getPackageName()));
        // A launcher intent, recognised by its MAIN action in toString, is replaced with a blank
        // one; any other incoming intent is reused, so its action and extras reach the game
        // activity.
        Intent intent = getIntent();

        //从桌面启动时使用新的intent
        if (intent.toString().contains("act=android.intent.action.MAIN"))
            intent = new Intent();

        intent.setClassName(getPackageName(), gameClassName);
        startActivity(intent);
        finish();
    }

    private void switchCMCCView(){
        String cmccActivityClass = getString(getResources().getIdentifier(new String(Define.cmccEnterName),"string",getPackageName()));
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), cmccActivityClass);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent: " + intent);
    }

    /**
     * Builds the resource name from the bytes with the platform default charset and returns 0 when
     * no string resource has that name, which the callers test for.
     */
    private int getResId(byte[] m) {
        return getResources().getIdentifier(new String(m), "string", getPackageName());
    }
}
