// Stand-in for IGAWorks' LiveOps popups, which cannot be had here: it logs each popup asked for
// under the tag IgawLiveOps and shows nothing.
package com.igaworks.liveops;

import android.app.Activity;
import android.util.Log;

public class IgawLiveOps {

	public static final String TAG = "IgawLiveOps";

	/** The popup's listener; the project passes none and the stand-in shows no popup to tell of. */
	public interface PopUpListener {
	}

	public static void showPopUp(Activity activity, String key, PopUpListener listener) {
		Log.i(TAG, "showPopUp " + key);
	}
}
