/*
 * Gives one shared dialog helper through getInstance. Every call posts its work to the main
 * looper. At most one progress dialog is tracked, and showing a new one first dismisses the last.
 */
package com.taldatec.sdk.googleplay.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The billing flow's alert and progress dialogs. Callable from any thread: the work is posted to the
 * main thread, in the order of the calls.
 */
public class HintDialog {

	/**
	 * Created lazily under the class lock, so callers that arrive together on first use share one
	 * instance.
	 */
	private static HintDialog mInstance = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mProgressDialog;

	public static synchronized HintDialog getInstance() {
		if (mInstance == null) {
			mInstance = new HintDialog();
		}
		return mInstance;
	}

	public void ShowAlertDialog(final Activity activity, final String title, final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	public void ShowProgressDialog(final Activity activity, final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				dismiss();
				// Indeterminate and not cancelable, so it stays until DismissProgressDialog or the
				// next ShowProgressDialog.
				mProgressDialog = ProgressDialog.show(activity, null, message, true, false);
			}
		});
	}

	public void DismissProgressDialog() {
		mHandler.post(new Runnable() {
			public void run() {
				dismiss();
			}
		});
	}

	/**
	 * Runs only from posted work on the main thread; clearing the field makes a second dismiss do
	 * nothing.
	 */
	private void dismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
		mProgressDialog = null;
	}
}
