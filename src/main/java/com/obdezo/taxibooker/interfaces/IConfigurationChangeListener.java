package com.obdezo.taxibooker.interfaces;

public interface IConfigurationChangeListener {
	/**
	 * Gives the changed disclaimer and terms (null when unchanged), or an error message.
	 */
	public void onConfigurationChange(String disclaimer, String termsAndConditions, String error);
}
