// Stand-in for the Kakao SDK's ApiRequest: one API call, its method and URL. SingleNetworkTask
// sends it.
package com.kakao.auth.network.request;

public abstract class ApiRequest {

	public abstract String getMethod();

	public abstract String getUrl();

	public static String createBaseURL(String authority, String apiPath) {
		return "https://" + authority + apiPath;
	}
}
