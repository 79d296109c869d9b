package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.RemoteTask;
import com.obdezo.taxibooker.model.RemoteTaskState;

public interface IRemoteTask {
	/**
	 * Called on every state change of a remote task, on the thread that changed it.
	 */
	public void OnRemoteTask(RemoteTask remoteTask, RemoteTaskState state);
}
