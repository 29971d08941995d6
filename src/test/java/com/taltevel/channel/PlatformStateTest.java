package com.taltevel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.kakao.auth.KakaoAccount;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.util.AssetsHelper;
import com.taltevel.helper.Listener;
import com.taltevel.helper.utils.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LkAccountServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformStateTest {

	private Activity activity;
	private final List<String> answers = new ArrayList<String>();

	private final Listener.InitListener initListener = new Listener.InitListener() {
		public void onInitSuccess(String r) { answers.add("init " + r); }
		public void onInitFailed() { answers.add("initFailed"); }
		public void onSwitchAccountSuccess(String r) { answers.add("switch " + r); }
		public void onSwitchAccountFailed(int code) { answers.add("switchFailed " + code); }
		public void onLogoutSuccess() { answers.add("logout"); }
	};
	private final Listener.LoginListener loginListener = new Listener.LoginListener() {
		public void onLoginSuccess(String r) { answers.add("login " + r); }
		public void onloginFailed(int code) { answers.add("loginFailed " + code); }
		public void onLoginCancel() { answers.add("loginCancel"); }
	};

	@Before
	public void setUp() throws Exception {
		LkAccountServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		User.gameId = "123";
	}

	@Test
	public void initAnswersThePlatformsFlags() throws Exception {
		PlatformState.getInstance().init(activity, initListener);
		JSONObject init = new JSONObject(answers.get(0).substring(5));
		assertTrue(init.getBoolean("hasLogoutUI") && init.getBoolean("hasExitUI") && init.getBoolean("hasUserCenter"));
		assertEquals(activity, KakaoApplication.getCurrentActivity());
		assertEquals("invite", AssetsHelper.getProperty("invite.templateId"));
	}

	@Test
	public void loginRegistersTheKakaoAccountWithLk() throws Exception {
		KakaoAccount.signUp(7001L, "Hero", "http://127.0.0.1/t.png");
		PlatformState.getInstance().login(activity, loginListener);
		JSONObject login = new JSONObject(answer().substring(6));
		assertEquals(User.userId, login.getString("userId"));
		assertTrue(User.userId.matches("[0-9]+"));
		assertEquals("7001", login.getJSONObject("extPara").getString("userName"));
		assertEquals("kakao", login.getJSONObject("extPara").getString("userType"));
		assertEquals(7001L, KakaoApplication.getCurrentUserProfile().getId());
	}

	@Test
	public void loginFailsWithoutAccountOrCancels() throws Exception {
		PlatformState.getInstance().login(activity, loginListener);
		assertEquals("loginFailed -101", answer());
		assertEquals(activity.getString(com.taldatec.ss.R.string.lk_kakao_login_failed), ShadowToast.getTextOfLatestToast());

		KakaoAccount.signUp(7001L, "Hero", "");
		KakaoAccount.setCancelsLogin(true);
		answers.clear();
		PlatformState.getInstance().login(activity, loginListener);
		assertEquals("loginCancel", answer());
	}

	@Test
	public void exitAsksAndAnswersYesOrNo() throws Exception {
		Listener.ExitListener exit = new Listener.ExitListener() {
			public void onExitSuccess() { answers.add("exit"); }
			public void onExitCancel() { answers.add("exitCancel"); }
		};
		PlatformState.getInstance().exit(activity, exit);
		click(DialogInterface.BUTTON_NEGATIVE);
		PlatformState.getInstance().exit(activity, exit);
		AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(com.taldatec.ss.R.string.lk_korea_exit_prompt), shadowOf(dialog).getMessage().toString());
		assertEquals(Arrays.asList("exitCancel", "exit"), answers);
	}

	@Test
	public void userCenterLogoutSwitchesAccount() throws Exception {
		KakaoAccount.signUp(7001L, "Hero", "");
		PlatformState.getInstance().init(activity, initListener);
		answers.clear();
		PlatformState.getInstance().login(activity, loginListener);
		answer();
		answers.clear();
		PlatformState.getInstance().userCenter(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 500 && answers.size() < 2; i++) idle();
		assertEquals("logout", answers.get(0));
		assertEquals(User.userId, new JSONObject(answers.get(1).substring(7)).getString("userId"));

		KakaoAccount.setCancelsLogin(true);
		answers.clear();
		PlatformState.getInstance().userCenter(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 500 && answers.size() < 2; i++) idle();
		assertEquals(Arrays.asList("logout", "switchFailed 2"), answers);
		assertNull(KakaoApplication.getCurrentUserProfile());
	}

	private AlertDialog click(int button) {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	private String answer() throws Exception {
		for (int i = 0; i < 500 && answers.isEmpty(); i++) idle();
		assertEquals(1, answers.size());
		return answers.get(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
