// Stand-in for the Tencent cloud upload SDK's UploadManager (the cloud service cannot be reached
// here). It keeps the files on this machine, one folder per bucket under the app's cache folder,
// and runs each task on its own worker thread, calling back from there as the SDK does.
package com.tencent.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

	/** The error a delete reports for a file that is not stored. */
	public static final int FILE_NOT_EXIST = -197;
	public static final int NOT_AUTHORIZED = -1;
	public static final int FILE_EXISTS = -2;
	public static final int NO_SIGN = -3;
	public static final int IO_ERROR = -4;

	private static volatile boolean authorized;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	private final File root;

	/** Authorises this app's uploads; an empty sign does not. */
	public static boolean authorize(String appId, String userId, String sign) {
		authorized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(sign);
		return authorized;
	}

	public UploadManager(Context context, String name) {
		root = new File(context.getCacheDir(), "upload");
	}

	private File file(String bucket, String fileId) {
		return new File(new File(root, bucket), fileId);
	}

	/** Stores the photo under its id; an id already stored must be deleted first. */
	public void upload(final PhotoUploadTask task) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				task.listener.onUploadStateChange(ITask.TaskState.SENDING);
				File file = file(task.bucket, task.fileId);
				if (!authorized) {
					fail(task, NOT_AUTHORIZED, "not authorized");
				} else if (file.exists()) {
					fail(task, FILE_EXISTS, "file exists: " + task.fileId);
				} else {
					try {
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(task.bytes);
						out.close();
					} catch (IOException e) {
						fail(task, IO_ERROR, e.toString());
						return;
					}
					task.listener.onUploadProgress(task.bytes.length, task.bytes.length);
					task.listener.onUploadStateChange(ITask.TaskState.SUCCEED);
					FileInfo info = new FileInfo();
					info.url = Uri.fromFile(file).toString();
					task.listener.onUploadSucceed(info);
				}
			}
		});
	}

	private static void fail(PhotoUploadTask task, int code, String msg) {
		task.listener.onUploadStateChange(ITask.TaskState.FAILED);
		task.listener.onUploadFailed(code, msg);
	}

	/** Deletes a stored file; the request must carry a sign. */
	public void sendCommand(final FileDeleteTask task) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				File file = file(task.bucket, task.fileId);
				if (TextUtils.isEmpty(task.sign)) {
					task.listener.onFailure(NO_SIGN, "no sign");
				} else if (!file.exists()) {
					task.listener.onFailure(FILE_NOT_EXIST, "file not exist: " + task.fileId);
				} else if (!file.delete()) {
					task.listener.onFailure(IO_ERROR, "cannot delete: " + task.fileId);
				} else {
					task.listener.onSuccess(null);
				}
			}
		});
	}
}
