/*
 * Tracks the state of one remote operation and notifies registered listeners on every change.
 * Callers move it through remoteTaskStart, then setRemoteTaskResult or setRemoteTaskError, and
 * finally remoteTaskReset. Each of these stores its value before notifying, so listeners can read
 * remoteTaskResult() or remoteTaskError() inside the callback.
 */
package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.interfaces.IRemoteTask;

import java.util.ArrayList;
import java.util.Iterator;

public class RemoteTask {
	
	private ArrayList<IRemoteTask> _RemoteTaskListeners;
	private RemoteTaskState _RemoteTaskState;
	
	public RemoteTask() {
		_RemoteTaskListeners = new ArrayList<IRemoteTask>(0);
		_RemoteTaskState = RemoteTaskState.Reset;
	}

	private Object _RemoteTaskResult;
	private String _RemoteTaskError;
	
	/**
	 * Duplicates are ignored, so a listener registered twice is still notified once per change.
	 */
	public void addRemoteTaskListener(IRemoteTask listener) {
		if (!_RemoteTaskListeners.contains(listener)) {
			_RemoteTaskListeners.add(listener);
		}
	}

	public void removeRemoteTaskListener(IRemoteTask listener) {
		if (_RemoteTaskListeners.contains(listener)) {
			_RemoteTaskListeners.remove(listener);
		}
	}
	
	/**
	 * Listeners run synchronously in registration order and receive this task. The state is set
	 * first, so every listener sees the new value.
	 */
	public void remoteTaskStateChangedTo(RemoteTaskState newState) {
		_RemoteTaskState = newState;
		Iterator<IRemoteTask> RemoteTaskIterator = _RemoteTaskListeners.iterator();
		while(RemoteTaskIterator.hasNext()) {
			RemoteTaskIterator.next().OnRemoteTask(this, newState);
		}
	}

	public void setRemoteTaskResult(Object value) {		
		_RemoteTaskResult = value;
		remoteTaskStateChangedTo(RemoteTaskState.Finished);
	}

	public void setRemoteTaskError(String value) {
		_RemoteTaskError = value;
		remoteTaskStateChangedTo(RemoteTaskState.Errored);
	}

	/**
	 * Only the result is cleared here, and only the error in remoteTaskStart. An old error
	 * therefore stays readable after a reset until the next start.
	 */
	public void remoteTaskReset() {
		_RemoteTaskResult = null;
		remoteTaskStateChangedTo(RemoteTaskState.Reset);
	}

	public void remoteTaskStart() {
		_RemoteTaskError = null;
		remoteTaskStateChangedTo(RemoteTaskState.Started);
	}

	public void remoteTaskRequest() {
	}
	
	public Object remoteTaskResult() {
		return _RemoteTaskResult;
	}
	
	public String remoteTaskError() {
		return _RemoteTaskError;
	}
	
	public RemoteTaskState remoteTaskState() {
		return _RemoteTaskState;
	}

}
