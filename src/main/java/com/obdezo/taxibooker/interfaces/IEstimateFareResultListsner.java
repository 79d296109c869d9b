package com.obdezo.taxibooker.interfaces;

public interface IEstimateFareResultListsner {
	/**
	 * The fare estimate finished, with a result or an error.
	 */
	public void onDone();
}
