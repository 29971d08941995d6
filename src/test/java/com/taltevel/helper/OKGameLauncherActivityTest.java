/*
 * Tests the launcher activity's three routes. A plain launcher intent shows the splash, then
 * starts the configured main activity. A new-task, single-top intent with extras skips the splash
 * and goes to the Unity player activity. When the configured main name resolves to no resource,
 * the launcher only finishes. Every case ends with the launcher finishing.
 */
package com.taltevel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.SplashView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OKGameLauncherActivityTest {

	@Test
	public void launcherShowsSplashThenStartsTheConfiguredActivity() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		OKGameLauncherActivity activity = Robolectric.buildActivity(OKGameLauncherActivity.class, launch).create().get();
		assertTrue(shadowOf(activity).getContentView() instanceof SplashView);

		// 1999 ms of looper time must start nothing and one more millisecond must start the next
		// screen, pinning the splash delay to exactly 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(1999, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.taltevel.helper.test.MainActivity", next.getComponent().getClassName());
		// The launcher's MAIN action is not passed on to the started activity.
		assertNull(next.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newTaskSingleTopWithExtrasGoesStraightToTheGame() {
		Intent intent = new Intent().putExtra("from", "notice")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		OKGameLauncherActivity activity = Robolectric.buildActivity(OKGameLauncherActivity.class, intent).create().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.taltevel.helper.OKUnityPlayerNativeActivity", next.getComponent().getClassName());
		// Only REORDER_TO_FRONT is set, so the incoming NEW_TASK and SINGLE_TOP flags are
		// replaced, not carried over.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
		assertEquals("notice", next.getStringExtra("from"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingGameMainConfigOnlyClosesTheLauncher() {
		// A build without the main-activity config string: the name bytes point at no resource.
		byte[] name = Define.gameMainName.clone();
		// gameMainName is a static array, so it is overwritten in place and restored in the
		// finally block; without the restore, later tests in the same process would see the broken
		// name.
		Arrays.fill(Define.gameMainName, (byte) 'x');
		try {
			Intent intent = new Intent().putExtra("from", "notice")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			OKGameLauncherActivity activity = Robolectric.buildActivity(OKGameLauncherActivity.class, intent).create().get();

			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(activity.isFinishing());
		} finally {
			System.arraycopy(name, 0, Define.gameMainName, 0, name.length);
		}
	}
}
