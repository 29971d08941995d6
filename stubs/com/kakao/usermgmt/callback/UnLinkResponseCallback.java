// Stand-in for the Kakao SDK's UnLinkResponseCallback: the result of unlinking is the user's id.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;

public abstract class UnLinkResponseCallback extends ApiResponseCallback<Long> {
}
