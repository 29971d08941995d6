package com.taldatec.sdk.googleplay.pay;

/**
 * The reply of a post to the game's server, called on the worker thread that posted.
 */
public interface HttpRequestServerResponse {
	/**
	 * Runs off the main thread, so any UI work must be posted to it.
	 */
	void requestServerResponse(String contentString);
}
