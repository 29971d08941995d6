/*
 * Checks that the application class named by the manifest is the one Robolectric creates. It also
 * checks that its start-up has already registered it as the Kakao application, built an image
 * loader, made a current Kakao session available, and made both tracker SDKs write log lines under
 * their tags.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.igaworks.IgawCommon;
import com.kakao.auth.Session;
import com.lk.kakao.KakaoApplication;
import com.tnkfactory.ad.TnkSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OKApplicationTest {

	@Test
	public void theManifestsApplicationStartsKakaoVolleyAndTheTrackers() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(OKApplication.class, app.getClass());
		assertSame(app, KakaoApplication.getKakaoApplication());
		assertNotNull(KakaoApplication.getKakaoApplication().getImageLoader());
		assertNotNull(Session.getCurrentSession());
		// Only the presence of some line under each tag is checked, not its content.
		assertFalse(ShadowLog.getLogsForTag(TnkSession.TAG).isEmpty());
		assertFalse(ShadowLog.getLogsForTag(IgawCommon.TAG).isEmpty());
	}
}
