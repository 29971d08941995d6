/*
 * Drives SelectPhoto's head-image flow under Robolectric. The flow starts at StartUploadHeadImage,
 * passes through ClipImageActivity's pick or capture result and its clip button, and ends at the
 * upload and the messages logged under the UnityPlayer tag. setUp starts GameServer and a
 * UnityPlayerActivity before each test. startClip waits for the updater's "init: true" log before
 * calling QCloudInit, then builds ClipImageActivity from the intent recorded on that activity.
 * Results are read back from ShadowLog: uploadedUrl takes the text after the finish prefix, and
 * assertStoredClipOfTurnedImage decodes the file at that URL. store puts a photo under an id
 * through the upload SDK directly, so tests can check that it is replaced or deleted.
 */
package com.taldatec.t3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoTest {

	/**
	 * Activity that SelectPhoto's start intent is recorded on; startClip reads the next started
	 * intent from its shadow.
	 */
	private Activity unity;

	@Before
	public void setUp() throws Exception {
		// Started before the activity and before any SelectPhoto is created, because startClip and
		// the delete test wait on the updater log that creation produces.
		GameServer.start();
		unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	/** Waits until a log line of the tag contains the text, running the main looper meanwhile. */
	private static String waitFor(String tag, String text) throws InterruptedException {
		// Polls up to 200 times with 50 ms sleeps, so it gives up after about ten seconds. Idling
		// the main looper each round lets posted callbacks run and log. The first matching message
		// in log order is returned, so an earlier line containing the text wins.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				if (item.msg.contains(text)) return item.msg;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + tag + " log with: " + text);
	}

	/**
	 * Messages come back in logged order and unchanged, so tests compare them exactly, including
	 * the trailing space after a message name that has no argument.
	 */
	private static List<String> unityMessages() {
		List<String> list = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) list.add(item.msg);
		return list;
	}

	/** A JPEG, left half red and right half blue, wider than high, tagged as turned by 90 degrees. */
	private static void writeJpeg(File file) throws Exception {
		// Blue covers all 160x80 pixels, then drawing is clipped to the left 80x80 square and
		// filled red, so x 0 to 79 is red and x 80 to 159 is blue.
		Bitmap bitmap = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 80, 80);
		canvas.drawColor(Color.RED);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy, so the colours are later checked with the thresholds in reddish rather
		// than exact values.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// The orientation tag is written into the saved file after compression. Turned by 90
		// degrees clockwise, the red left half becomes the top half of an 80x160 image.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
	}

	/**
	 * Passes for red above 200 with blue below 60: pure red passes and pure blue fails, with room
	 * for JPEG noise.
	 */
	private static boolean reddish(int color) {
		return Color.red(color) > 200 && Color.blue(color) < 60;
	}

	/**
	 * Walks fixed child positions: content's first child is the frame, and the frame's second
	 * child holds the button at index 0. Reordering ClipImageActivity's layout breaks these casts.
	 */
	private static Button clipButton(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup) content.getChildAt(0);
		return (Button) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
	}

	/**
	 * Messages for this instance carry the "Head." prefix that uploadedUrl and the finish checks
	 * match. QCloudInit is only called after "init: true" is logged. isCamera chooses between
	 * capture and gallery pick, and fileId is the id the upload is stored under.
	 */
	private Activity startClip(boolean isCamera, String fileId) throws Exception {
		SelectPhoto selectPhoto = new SelectPhoto("Head");
		waitFor("updater", "init: true");
		selectPhoto.QCloudInit();
		selectPhoto.StartUploadHeadImage(isCamera, fileId);
		Intent intent = shadowOf(unity).getNextStartedActivity();
		assertEquals(ClipImageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
	}

	/**
	 * Strips the prefix together with its trailing space, so a message that is exactly the prefix
	 * yields "", which the failure tests expect.
	 */
	private static String uploadedUrl() throws Exception {
		String finish = waitFor("UnityPlayer", "Head.onSelectPhotoFinish ");
		return finish.substring("Head.onSelectPhotoFinish ".length());
	}

	@Test
	public void galleryPhotoIsClippedAndUploaded() throws Exception {
		Activity clip = startClip(false, "user1");
		// With isCamera false, ClipImageActivity asks for a gallery pick with ACTION_PICK.
		ShadowActivity.IntentForResult pick = shadowOf(clip).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		writeJpeg(jpeg);
		// The picked photo is returned as a file: URI in the result's data, the way a gallery
		// answers.
		shadowOf(clip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		clipButton(clip).performClick();

		// No photo is stored under user1 yet: the delete reports -197 and the upload goes on.
		String url = uploadedUrl();
		// A file: URL means the stored photo is a local file that assertStoredClipOfTurnedImage
		// can decode.
		assertTrue(url, url.startsWith("file:"));
		assertTrue(unityMessages().contains("Head.onSelectPhotoActivityFinish "));
		assertTrue(clip.isFinishing());

		assertStoredClipOfTurnedImage(url);
	}

	/**
	 * The phone's media provider, as far as a camera intent at target 22 needs it: a scan answers with a
	 * URI of the scanned file (here its own file: URI).
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call, whatever the method, with a Bundle whose EXTRA_STREAM is the file:
		 * URI of the path given as arg. The remaining overrides return null or 0, since the flow
		 * under test only calls call.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void cameraPhotoReplacesStoredPhoto() throws Exception {
		// Registered under MediaStore.AUTHORITY before the clip activity starts, so the capture
		// path's call to the media provider reaches MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Activity clip = startClip(true, "user2");
		// The photo is stored under user2 before the capture result arrives, so the upload that
		// follows has to replace it.
		File old = store("user2");
		ShadowActivity.IntentForResult capture = shadowOf(clip).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

		// The camera writes the photo where the intent asked and returns no data.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera: it writes the turned JPEG at the path the intent's
		// EXTRA_OUTPUT asked for.
		writeJpeg(new File(output.getPath()));
		shadowOf(clip).receiveResult(capture.intent, Activity.RESULT_OK, null);
		clipButton(clip).performClick();

		String url = uploadedUrl();
		// The new URL names the same path as the old stored file, and the next check shows that
		// this file now holds the new clip.
		assertEquals(old.getPath(), Uri.parse(url).getPath());
		assertStoredClipOfTurnedImage(url);
		assertTrue(unityMessages().contains("Head.onSelectPhotoActivityFinish "));
	}

	@Test
	public void cancelledPickOnlyClosesActivity() throws Exception {
		Activity clip = startClip(false, "user3");
		ShadowActivity.IntentForResult pick = shadowOf(clip).getNextStartedActivityForResult();
		shadowOf(clip).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// Lets posted work run, so any message the cancel causes is logged before the exact
		// comparison below.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(clip.isFinishing());
		// Exactly one message, with no onSelectPhotoFinish, so a cancelled pick uploads nothing.
		assertEquals("[Head.onSelectPhotoActivityFinish ]", unityMessages().toString());
	}

	@Test
	public void largeSquarePhotoIsDecodedSampledDown() throws Exception {
		Activity clip = startClip(false, "user7");
		ShadowActivity.IntentForResult pick = shadowOf(clip).getNextStartedActivityForResult();
		File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.jpg");
		jpeg.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(jpeg);
		// A 2000x2000 blank JPEG; only its size matters for this test.
		Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		shadowOf(clip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));

		ViewGroup frame = (ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0);
		// Reads the private field "bitmap" of the frame's first child by reflection; renaming that
		// field breaks the test.
		Bitmap shown = ReflectionHelpers.getField(frame.getChildAt(0), "bitmap");
		// 500 per side means the 2000x2000 image was decoded at a quarter of its width and height.
		assertEquals(500, shown.getWidth());
		assertEquals(500, shown.getHeight());
	}

	@Test
	public void failedUploadSendsEmptyUrl() throws Exception {
		Activity clip = startClip(false, "user4");
		// As if no sign had come at SelectPhoto's creation: the upload SDK is not authorised.
		UploadManager.authorize(SelectPhoto.APPID, SelectPhoto.USERID, "");
		ShadowActivity.IntentForResult pick = shadowOf(clip).getNextStartedActivityForResult();
		File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		writeJpeg(jpeg);
		shadowOf(clip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		clipButton(clip).performClick();

		// An empty URL after the prefix is how a failed upload reaches Unity.
		assertEquals("", uploadedUrl());
	}

	@Test
	public void unreachableSignServerSendsEmptyUrl() throws Exception {
		Activity clip = startClip(false, "user6");
		ShadowActivity.IntentForResult pick = shadowOf(clip).getNextStartedActivityForResult();
		File jpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		writeJpeg(jpeg);
		shadowOf(clip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		// SIGNURL is static and shared by every test, so its value is saved here and restored in
		// the finally block.
		String signUrl = SelectPhoto.SIGNURL;
		// Port 0 gets a free port, and closing the socket when the try block ends leaves nothing
		// listening there, so the sign request is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			SelectPhoto.SIGNURL = "http://127.0.0.1:" + closed.getLocalPort() + "/sign";
		}
		try {
			// The URL is swapped only after the picked image has arrived, so the refused request
			// is the one the clip button leads to.
			clipButton(clip).performClick();
			assertEquals("", uploadedUrl());
		} finally {
			SelectPhoto.SIGNURL = signUrl;
		}
	}

	@Test
	public void deleteHeadImageRemovesStoredPhoto() throws Exception {
		// No clip activity is needed here; DeleteHeadImage works on the id alone once QCloudInit
		// has run.
		SelectPhoto selectPhoto = new SelectPhoto("Head");
		waitFor("updater", "init: true");
		selectPhoto.QCloudInit();
		File stored = store("user5");

		selectPhoto.DeleteHeadImage("user5");
		// The updater's done log is awaited before checking the file, because the deletion
		// completes asynchronously.
		waitFor("updater", "deletePhoto done: user5");
		assertFalse(stored.exists());
	}

	/** Stores a photo under the id through the upload SDK, as an earlier upload would have. */
	private static File store(String fileId) throws Exception {
		// The latch is counted down on success and on failure, so the await returns either way;
		// after a failure url stays unset. The assertion on await fails if neither callback comes
		// within 10 seconds.
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<String> url = new AtomicReference<String>();
		// The three bytes are not an image; the tests that use store only need a file under the
		// id.
		PhotoUploadTask task = new PhotoUploadTask(new byte[] {1, 2, 3}, new IUploadTaskListener() {
			public void onUploadSucceed(FileInfo result) {
				url.set(result.url);
				done.countDown();
			}

			public void onUploadStateChange(ITask.TaskState state) {
			}

			public void onUploadProgress(long totalSize, long sendSize) {
			}

			public void onUploadFailed(int errorCode, String errorMsg) {
				done.countDown();
			}
		});
		task.setBucket(SelectPhoto.BUCKET);
		task.setFileId(fileId);
		// Uses its own UploadManager, independent of SelectPhoto's.
		new UploadManager(RuntimeEnvironment.getApplication(), null).upload(task);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// The returned URL's path names the local file the SDK stored, which the tests compare
		// with and check for existence.
		File file = new File(Uri.parse(url.get()).getPath());
		assertTrue(file.exists());
		return file;
	}

	/** The stored photo is the square inside the clip frame of the turned image: red above, blue below. */
	private static void assertStoredClipOfTurnedImage(String url) {
		// The image must be square. It is sampled at 1/8 and 7/8 of its side: for s = 80, the
		// points (10,10) and (70,10) must be red, and (10,70) and (70,70) must not be. So the top
		// is red and the bottom is not, which can only come from the turned image.
		Bitmap stored = BitmapFactory.decodeFile(Uri.parse(url).getPath());
		assertEquals(stored.getWidth(), stored.getHeight());
		int s = stored.getWidth();
		assertTrue(reddish(stored.getPixel(s / 8, s / 8)));
		assertTrue(reddish(stored.getPixel(s * 7 / 8, s / 8)));
		assertFalse(reddish(stored.getPixel(s / 8, s * 7 / 8)));
		assertFalse(reddish(stored.getPixel(s * 7 / 8, s * 7 / 8)));
	}
}
