package com.obdezo.taxibooker.model;

/**
 * Progress of a RemoteTask: Reset (nothing asked), Started, Finished (result set), Errored.
 */
public enum RemoteTaskState {
	Reset,
	Started,
	Finished,
	Errored
}
