// Stand-in for the Tencent cloud upload SDK's photo upload: the bytes to store under a file id in
// a bucket. UploadManager.upload runs it.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;

public class PhotoUploadTask {

	public final byte[] bytes;
	public final IUploadTaskListener listener;
	public String bucket;
	public String fileId;

	public PhotoUploadTask(byte[] bytes, IUploadTaskListener listener) {
		this.bytes = bytes;
		this.listener = listener;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
