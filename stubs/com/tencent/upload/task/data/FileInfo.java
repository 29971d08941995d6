// Stand-in for the Tencent cloud upload SDK's result of an upload: the stored file's URL.
package com.tencent.upload.task.data;

public class FileInfo {

	public String url;
}
