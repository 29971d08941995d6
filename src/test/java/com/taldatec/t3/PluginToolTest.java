/*
 * Exercises PluginTool, which the game's scripts call, inside a UnityPlayerActivity with mounted
 * external storage reporting 5000 available blocks. The tests cover Init's font joining with its
 * failure codes and dialogs, and copying data files out of assets with split parts joined. They
 * also cover button callbacks sent to Unity, progress dialogs, the clipboard, vibration, network
 * and package checks, storage path and size, and view intents. Messages to Unity are read back
 * from the log under UnityPlayer.TAG. Several methods act only after Init, since before it the
 * tool has no activity to use.
 */
package com.taldatec.t3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginToolTest {

	private Activity activity;
	private File sd;
	private PluginTool tool;

	@Before
	public void setUp() {
		// the Unity entry activity sets UnityPlayer.currentActivity, as on the phone
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		// The arguments are total, free and available blocks. 5000 available blocks times
		// ShadowStatFs.BLOCK_SIZE is what GetInstallAssetsSDCardSize reports, and it is enough for
		// Init's space check.
		ShadowStatFs.registerStats(sd, 10000, 5000, 5000);
		tool = new PluginTool();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/**
	 * Each message sent to Unity is read back as the text of one log entry under its tag.
	 */
	private static List<String> unityMessages() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			sent.add(item.msg);
		return sent;
	}

	private static NetworkInfo network(int type, String name) {
		// a phone's NetworkInfo carries the type's name, which Robolectric's leaves empty
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void initJoinsTheFontPartsOnce() throws Exception {
		// A successful Init gives font result 0, and the joined file under taldatec/krgp/msyh
		// matches the system font byte for byte.
		assertTrue(tool.Init());
		assertEquals(0, tool.GetFontResult());
		File font = new File(sd, "taldatec/krgp/msyh");
		// the build splits this font into the assets msyh0 .. msyh6
		assertArrayEquals(Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")),
				Files.readAllBytes(font.toPath()));

		// a font already there is kept as it is
		Files.write(font.toPath(), "kept".getBytes());
		// A second tool's Init succeeds but leaves the file as it is, so an existing font counts
		// as done whatever its content.
		assertTrue(new PluginTool().Init());
		assertEquals("kept", read(font.getPath()));
	}

	@Test
	public void fontFailuresShowTheirErrorDialog() throws Exception {
		File folder = new File(sd, "taldatec");
		// A one-byte file named taldatec sits where the folder has to go, so making the folder
		// fails. Init returns false, with font result 3 and an error alert.
		Files.write(folder.toPath(), new byte[1]);
		assertFalse(tool.Init());
		assertEquals(3, tool.GetFontResult());
		assertEquals("创建文件夹失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		folder.delete();
		// With only 100 available blocks the space check fails: Init returns false with result 5
		// and its own alert.
		ShadowStatFs.registerStats(sd, 10000, 100, 100);
		assertFalse(tool.Init());
		assertEquals(5, tool.GetFontResult());
		assertEquals("您的手机SD卡至少需要20M空间才能进行游戏!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Unmounted storage gives result 1, and its dialog is left showing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(tool.Init());
		assertEquals(1, tool.GetFontResult());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("SD卡无法访问，游戏将退出!", shadowOf(dialog).getMessage());
	}

	@Test
	public void dataFilesAreCopiedWithSplitFilesJoined() throws Exception {
		tool.Init();
		// DataExist takes an asset folder and FileExist an asset file path, both relative to the
		// assets root.
		assertTrue(tool.DataExist("gamedata"));
		assertFalse(tool.DataExist("nodata"));
		assertTrue(tool.FileExist("gamedata/sub/c.txt"));
		assertFalse(tool.FileExist("gamedata/none.txt"));

		// Returns the number of entries to copy. gamedata has five, because the three parts of
		// big.bin count one by one.
		assertEquals(5, tool.BeginCopyDataFiles("gamedata"));
		String dest = sd + "/copy/";
		List<Integer> used = new ArrayList<Integer>();
		for (int i = 0; i < 5; ) {
			// the game's script makes each file's folder, then copies the current entry
			new File(dest + tool.GetNeedCopyFileName(i)).getParentFile().mkdirs();
			// Copies the current entry and returns how many entries it used: 1 for a plain file,
			// and 3 when big.bin.0 to big.bin.2 are joined into big.bin. So i goes 0, 1, 4, 5.
			int n = tool.CopyAFile(dest);
			used.add(n);
			i += n;
		}
		assertEquals(Arrays.asList(1, 3, 1), used);
		// Past the last entry the name is empty rather than an error.
		assertEquals("", tool.GetNeedCopyFileName(5));
		tool.EndCopyDataFile();
		assertEquals("alpha", read(dest + "gamedata/a.txt"));
		assertEquals("one-two-three", read(dest + "gamedata/big.bin"));
		assertFalse(new File(dest + "gamedata/big.bin.0").exists());
		assertEquals("gamma", read(dest + "gamedata/sub/c.txt"));
		// Beginning again resets the cursor to the first of the five entries.
		assertEquals(5, tool.BeginCopyDataFiles("gamedata"));
		// without its folder the file cannot be written, and the copy says so
		assertEquals(-1, tool.CopyAFile(sd + "/nofolder/"));
	}

	@Test
	public void assetsAreCopiedAsTheyAre() throws Exception {
		// Robolectric lists nested asset files flat ("sub/c.txt") where a phone lists the folder
		// "sub", so the folder walk is left to a folder without subfolders here.
		String dest = sd + "/assets";
		new File(dest).mkdirs();
		Files.write(Paths.get(dest, "c.txt"), "old text".getBytes());
		// The stale c.txt in the destination is replaced with the asset's content.
		tool.CopyAssets("gamedata/sub", dest);
		assertEquals("gamma", read(dest + "/c.txt"));

		String one = sd + "/one/deep/big.bin.1";
		// The two-argument CopyAFile copies one asset to a full path, making the missing folders
		// one/deep on the way.
		tool.CopyAFile("gamedata/big.bin.1", one);
		assertEquals("two-", read(one));
		// a missing asset leaves no file, not even the one that was there
		tool.CopyAFile("gamedata/none.txt", one);
		assertFalse(new File(one).exists());
	}

	@Test
	public void messageButtonsCallBackIntoUnity() {
		// The callback string reads object:method:argument. A click is expected to send
		// "object.method argument", with an empty argument when the third part is missing.
		tool.Mess("Title", "Saved", "OK", "Hero:OnClose:7");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tool.Mess("Title", "Saved", "OK", "Hero:OnClose");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A string without ':' sends nothing, since the expected list has no entry for it.
		tool.Mess("Title", "Saved", "OK", "HeroOnClose");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The positive button uses the first callback string and the negative button the second.
		tool.MessDoubleButton("Title", "Quit?", "Yes", "No", "Game:Quit", "Game:Stay:menu");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tool.MessDoubleButton("Title", "Quit?", "Yes", "No", "Game:Quit", "Game:Stay:menu");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets messages posted to the main looper be logged before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Hero.OnClose 7", "Hero.OnClose ", "Game.Quit ", "Game.Stay menu"), unityMessages());
	}

	@Test
	public void progressDialogShowsAndCancels() throws Exception {
		tool.ShowProgressDialog("Wait", "Loading");
		assertNull(ShadowDialog.getLatestDialog()); // before Init there is no activity

		tool.Init();
		tool.ShowProgressDialog("Wait", "Loading");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading", shadowOf(dialog).getMessage());
		// The user cannot cancel the dialog; CancleProgressDialog closes it.
		assertFalse(shadowOf(dialog).isCancelable());
		tool.CancleProgressDialog();
		assertFalse(dialog.isShowing());

		// the game's scripts call both from their own thread, one straight after the other
		Thread game = new Thread(() -> {
			tool.ShowProgressDialog("Wait", "Loading");
			tool.CancleProgressDialog();
		});
		game.start();
		game.join();
		// Once the thread ends, idling runs whatever it posted. The cancel made straight after the
		// show still has to leave no dialog showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void clipboardKeepsPlainText() {
		// An empty clipboard reads as null.
		assertNull(tool.getTextFromClipboard());
		tool.copyTextToClipboard("invite 42");
		// Lets a copy posted to the main looper land before the read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("invite 42", tool.getTextFromClipboard());

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// A clip that holds a URI instead of text also reads as null.
		clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("http://127.0.0.1/")));
		assertNull(tool.getTextFromClipboard());
	}

	@Test
	public void deviceInfo() throws Exception {
		// HasViberator is false before Init and true after it.
		assertFalse(tool.HasViberator());
		tool.Init();
		assertTrue(tool.HasViberator());
		Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		tool.Hit();
		// The patterns are a 0 ms wait and then 50 ms on for Hit, or 80 ms for HitHard. A repeat
		// of -1 means the pattern plays once.
		assertArrayEquals(new long[] {0, 50}, shadowOf(vibrator).getPattern());
		tool.HitHard();
		assertArrayEquals(new long[] {0, 80}, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// GetNetState maps Wi-Fi to 1, mobile to 2, Ethernet to 3 and no active network to 0.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertEquals(1, tool.GetNetState());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		assertEquals(2, tool.GetNetState());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET"));
		assertEquals(3, tool.GetNetState());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, tool.GetNetState());

		assertFalse(tool.IsTaldatec());
		PackageInfo arthur = new PackageInfo();
		arthur.packageName = "com.lk.arthur";
		shadowOf(activity.getPackageManager()).installPackage(arthur);
		// IsTaldatec turns true once the package com.lk.arthur is installed.
		assertTrue(tool.IsTaldatec());

		tool.EnableLockScreen();
		// EnableLockScreen sets FLAG_KEEP_SCREEN_ON on the activity's window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.availMem = 3000;
		mem.threshold = 1000;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		// lowMemory was never set on the MemoryInfo, so its default false is printed next to the
		// two set values.
		assertEquals("memInfo.availMem = 3000, lowMemory = false, threshold = 1000", tool.GetMemInfo());
	}

	@Test
	public void sdCardPathAndSize() {
		assertEquals(sd.getPath(), tool.GetSDCardPath());
		// 5000 available blocks from setUp times the block size. Once the storage is removed, the
		// path reads empty and the size reads 0.
		assertEquals(5000L * ShadowStatFs.BLOCK_SIZE, tool.GetInstallAssetsSDCardSize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", tool.GetSDCardPath());
		assertEquals(0, tool.GetInstallAssetsSDCardSize());
	}

	@Test
	public void installAndOpenStartViewIntents() {
		tool.Init();
		// InstallApk starts a view intent on the file's URI, with the package-archive type and in
		// a new task.
		tool.InstallApk("/sdcard/game.apk");
		Intent apk = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), apk.getData());
		assertEquals("application/vnd.android.package-archive", apk.getType());
		assertTrue((apk.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// InstallApp gives the same data and type. Its flags are not checked here.
		tool.InstallApp("/sdcard/patch.apk");
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals("file:///sdcard/patch.apk", app.getDataString());
		assertEquals("application/vnd.android.package-archive", app.getType());

		// OpenUrl starts a view intent on the address it is given.
		tool.OpenUrl("http://127.0.0.1:18080/notice");
		Intent url = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://127.0.0.1:18080/notice", url.getDataString());
	}
}
