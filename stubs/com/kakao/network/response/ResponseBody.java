// Stand-in for the Kakao SDK's ResponseBody: a reply's status with its JSON object, read with
// checks (a missing or mistyped required value throws ResponseBodyException).
package com.kakao.network.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSON object. The get methods turn JSONException into ResponseBodyException. optString
 * treats a JSON null as absent, while optInt and optBoolean pass straight to JSONObject's own
 * fallbacks.
 */
public class ResponseBody {

	public static class ResponseBodyException extends Exception {
		public ResponseBodyException(String message) {
			super(message);
		}
	}

	private final int statusCode;
	private final JSONObject json;

	public ResponseBody(int statusCode, JSONObject json) {
		this.statusCode = statusCode;
		this.json = json;
	}

	public ResponseBody(int statusCode, String text) throws ResponseBodyException {
		this.statusCode = statusCode;
		try {
			this.json = new JSONObject(text);
		} catch (JSONException e) {
			throw new ResponseBodyException("not a JSON object: " + text);
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public boolean has(String name) {
		return json.has(name) && !json.isNull(name);
	}

	public long getLong(String name) throws ResponseBodyException {
		try {
			return json.getLong(name);
		} catch (JSONException e) {
			throw new ResponseBodyException(e.getMessage());
		}
	}

	public int getInt(String name) throws ResponseBodyException {
		try {
			return json.getInt(name);
		} catch (JSONException e) {
			throw new ResponseBodyException(e.getMessage());
		}
	}

	public String optString(String name, String fallback) {
		return has(name) ? json.optString(name) : fallback;
	}

	public int optInt(String name, int fallback) {
		return json.optInt(name, fallback);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return json.optBoolean(name, fallback);
	}

	public ResponseBodyArray getArray(String name) throws ResponseBodyException {
		try {
			return new ResponseBodyArray(json.getJSONArray(name));
		} catch (JSONException e) {
			throw new ResponseBodyException(e.getMessage());
		}
	}

	/** The JSON object text. */
	@Override
	public String toString() {
		return json.toString();
	}
}
