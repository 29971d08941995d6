// Stand-in for the Kakao SDK's ApiResponse: the base of parsed API replies, and the error thrown
// for a reply whose status is not 200.
package com.kakao.auth.network.response;

public abstract class ApiResponse {

	public static class ApiResponseStatusError extends Exception {
		private final int errorCode;

		public ApiResponseStatusError(int errorCode, String message) {
			super(message);
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}
}
