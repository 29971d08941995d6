package com.taltevel.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.auth.KakaoAccount;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.LkAccountServer;
import standin.PlayStoreBilling;

/**
 * Starts the app as the phone does (README "Start"): the launcher intent, the splash, then the
 * screen the config names; prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

	@Test
	public void start() throws Exception {
		// the host's part: the game's server, the LK account server, the Play Store's billing and the
		// user's Kakao account
		GameServer.start();
		LkAccountServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "standin.PlayStoreBilling"), new PlayStoreBilling(app));
		// The Kakao account with id 7001 exists before any screen starts, so a login attempted
		// later has an account to find.
		KakaoAccount.signUp(7001L, "Hero", "");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launcher: " + launch.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, launch).setup().get();
		System.out.println("shows: " + shadowOf(launcher).getContentView().getClass().getName());
		// OKGameLauncherActivityTest shows the handover fires at 2000 ms, so idling exactly two
		// seconds is the least that reaches it.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("then starts: " + next.getComponent().getClassName());

		// The class is loaded by name because the target is chosen by config at run time; the same
		// intent is passed so the screen sees its extras.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Lets work posted during the screen's creation run before the tree is read.
		shadowOf(Looper.getMainLooper()).idle();
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Prints each TextView depth-first in child order, prefixed with its tag when it has one, and
	 * shows the hint in parentheses when the text is empty. For example, an empty field with hint
	 * gameId prints "  (gameId)". Other groups are only descended into, and any other view prints
	 * nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + (view.getTag() == null ? "" : "[" + view.getTag() + "] ") + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
