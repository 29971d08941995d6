// Stand-in for the Kakao SDK's FriendContext: where the next page of a friends list starts, as
// offset and limit, or as the next-page URL the last reply gave.
package com.kakao.friends;

public class FriendContext {

	private final int offset;
	private final int limit;
	private String afterUrl;

	public FriendContext(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}

	public String getAfterUrl() {
		return afterUrl;
	}

	public void setAfterUrl(String afterUrl) {
		this.afterUrl = afterUrl;
	}
}
