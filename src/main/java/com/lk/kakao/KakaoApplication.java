/*
 * Application subclass that sets up the Kakao SDK and a shared Volley image loader at startup, and
 * keeps process-wide static slots for the current activity, the signed-in user's profile and the
 * application instance. Other code reaches the loader through getKakaoApplication(), which works
 * only after onCreate has stored the instance.
 */
package com.lk.kakao;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.kakao.auth.KakaoSDK;
import com.kakao.usermgmt.response.model.UserProfile;

public class KakaoApplication extends Application {
	/**
	 * Volatile so a value set on one thread is seen by readers on another; only setCurrentActivity
	 * assigns it.
	 */
	private static volatile Activity currentActivity = null;
	private static UserProfile currentUserProfile;
	private ImageLoader imageLoader;
	private static volatile KakaoApplication instance = null;
	
	public static Activity getCurrentActivity(){
		Log.i("lk_kakao", "getCurrentActivity is " + currentActivity);
		return currentActivity;
	}
	public static void setCurrentActivity(Activity currentActivity){
		Log.i("lk_kakao", "setCurrentActivity is " + currentActivity);
		KakaoApplication.currentActivity = currentActivity;
	}
	
	public static void setCurrentUserProfile(UserProfile userProfile){
		currentUserProfile=userProfile;
	}
	public static UserProfile getCurrentUserProfile(){
		return currentUserProfile;
	}
	
	public static KakaoApplication getKakaoApplication(){
		// Throws when onCreate has not run, as when the manifest names a different Application
		// class, or after onTerminate has cleared the field.
		if (instance == null)
			throw new IllegalStateException("this application does not"
					+ " inherit com.lk.kakao.KakaoApplication");
		return instance;
	}
	
	
	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		KakaoSDK.init(new KakaoSDKAdapter());
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			// LruCache counts entries here because sizeOf is not overridden, so at most three
			// bitmaps stay cached and the least recently used is evicted first.
			final LruCache<String, Bitmap> imageCache =
					new LruCache<String, Bitmap>(3);
			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				this.imageCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return this.imageCache.get(url);
			}
		};
		this.imageLoader = new ImageLoader(requestQueue, imageCache);
	}
	public ImageLoader getImageLoader() {
		return this.imageLoader;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		instance = null;
	}
}
