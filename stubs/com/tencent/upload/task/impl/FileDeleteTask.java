// Stand-in for the Tencent cloud upload SDK's delete command: deletes one stored file of a bucket,
// authorised by the sign the game's server gave for it. UploadManager.sendCommand runs it.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;

public class FileDeleteTask {

	public interface IListener {
		void onSuccess(Void result);

		void onFailure(int errorCode, String errorMsg);
	}

	public final String fileId;
	public final Const.FileType type;
	public final String bucket;
	public final IListener listener;
	public String sign;

	public FileDeleteTask(String fileId, Const.FileType type, String bucket, IListener listener) {
		this.fileId = fileId;
		this.type = type;
		this.bucket = bucket;
		this.listener = listener;
	}

	public void setRequestSign(String sign) {
		this.sign = sign;
	}
}
