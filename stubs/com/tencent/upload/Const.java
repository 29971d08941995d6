// Stand-in for the Tencent cloud upload SDK's constants: only the file type that the photo
// upload names.
package com.tencent.upload;

public class Const {

	public enum FileType {
		Photo
	}
}
