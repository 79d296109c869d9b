package com.obdezo.taxibooker.interfaces;

public interface IRanksChangedListener {
	/**
	 * The ranks changed; read them from the model.
	 */
	public void onChange();
}
