// Stand-in for the Unity engine's UnityPlayer (the host program is not rebuilt here): it keeps the
// current activity and logs each message the plug-in sends to a game object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	/**
	 * Logs one line "object.method message" under the tag UnityPlayer.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		// Unlike Unity, no game object's method is called.
		Log.i(TAG, object + "." + method + " " + message);
	}
}
