// Stand-in for the Tencent cloud upload SDK's task type: the states an upload reports.
package com.tencent.upload.task;

public interface ITask {

	enum TaskState {
		SENDING, SUCCEED, FAILED
	}
}
