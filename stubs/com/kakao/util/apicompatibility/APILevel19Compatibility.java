// Stand-in for the Kakao SDK's APILevel19Compatibility: the cookie removal that each Android level
// does its own way (APILevel21Compatibility in the project is the one used here).
package com.kakao.util.apicompatibility;

import android.content.Context;

public abstract class APILevel19Compatibility {

	public abstract void removeCookie(Context context, String domain);

	public abstract void removeCookie(Context context, String domain, String key);
}
