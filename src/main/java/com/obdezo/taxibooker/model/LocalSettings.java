package com.obdezo.taxibooker.model;

import com.obdezo.taxibooker.utils.Archiver;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;

/**
 * Settings kept on the device: whether to remember the password, and the password remembered.
 * They are archived in LocalSettings.archiver and read back when the model is made.
 */
public class LocalSettings {

	private static final String ARCHIVE_NAME = "LocalSettings.archiver";

	private boolean _RememberPassword;
	private String _Password;

	public LocalSettings() {
		JSONObjectEx Data = Archiver.unfreezeFrom(TaxiBookerModel.instance().app().getApplicationContext(), ARCHIVE_NAME);
		if (Data == null)
			Data = new JSONObjectEx();
		_RememberPassword = Data.optBoolean("rememberPassword", false);
		_Password = Data.optString("password", "");
	}

	public boolean rememberPassword() {
		return _RememberPassword;
	}

	/**
	 * Saved at once.
	 */
	public void setRememberPassword(boolean value) {
		_RememberPassword = value;
		freeze();
	}

	public String password() {
		return _Password;
	}

	public void setPassword(String value) {
		_Password = value;
	}

	public void freeze() {
		JSONObjectEx Data = new JSONObjectEx();
		try {
			Data.put("rememberPassword", _RememberPassword);
			Data.put("password", _Password);
		} catch (JSONExceptionEx e) {
		}
		Archiver.freezeTo(TaxiBookerModel.instance().app().getApplicationContext(), ARCHIVE_NAME, Data);
	}
}
