// Stand-in for the Kakao SDK's ErrorResult: the error code and message a failed Kakao call hands to
// its callback.
package com.kakao.network;

public class ErrorResult {

	/** The call threw in the client (e.g. a reply that could not be read). */
	public static final int CLIENT_ERROR = -777;
	/** The user has no Kakao account on this device. */
	public static final int NOT_SIGNED_UP = -101;
	/** No open session, or a request with another session's token. */
	public static final int SESSION_CLOSED = -401;
	/** No API at the requested path. */
	public static final int NOT_FOUND = -404;
	/** The receiver is not one of the user's friends. */
	public static final int NO_SUCH_FRIEND = -502;
	/** The friend refuses messages. */
	public static final int MESSAGE_REFUSED = -530;

	private final int errorCode;
	private final String errorMessage;

	public ErrorResult(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "ErrorResult{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
	}
}
