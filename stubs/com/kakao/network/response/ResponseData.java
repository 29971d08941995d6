// Stand-in for the Kakao SDK's ResponseData: the HTTP status and body text of one API reply.
package com.kakao.network.response;

public class ResponseData {

	private final int httpStatusCode;
	private final String data;

	public ResponseData(int httpStatusCode, String data) {
		this.httpStatusCode = httpStatusCode;
		this.data = data;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getStringData() {
		return data;
	}
}
