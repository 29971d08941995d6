package com.taldatec.sdk.googleplay.pay;

/**
 * The outcome of GooglePayMain.pay: onSuccess("1") once the purchase is verified and consumed.
 */
public interface LKPayListener {
	void onSuccess(String result);

	/**
	 * PlatformState.pay drops this code and reports a bare failure.
	 */
	void onFailed(int code);
}
