package com.taltevel.helper;

import com.igaworks.IgawCommon;
import com.lk.kakao.KakaoApplication;
import com.tnkfactory.ad.TnkSession;

/**
 * APPLICATION BASE CLASS
 * YOU SHOULD EXTEND THIS COMMON CLASS AND CREATE YOUR OWN APPLICATION
 */
public class OKApplication extends KakaoApplication {
    /**
     * Third-party analytics sessions start here, once per process, before any activity runs.
     */
    @Override
    public void onCreate() {
        // The parent application setup must run before the trackers start.
        super.onCreate();
        //setup tnk analytics
        TnkSession.enableLogging(true);
        // Logging is switched on unconditionally before the session starts.
        TnkSession.applicationStarted(this);


        //setup adbrix
        IgawCommon.startApplication(this);

    }
}
