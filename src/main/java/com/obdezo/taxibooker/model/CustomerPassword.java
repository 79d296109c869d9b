package com.obdezo.taxibooker.model;

/**
 * A password change: the old password (empty when registering), the new one and its confirmation.
 */
public class CustomerPassword {

	private String _OldPassword = "";
	private String _NewPassword = "";
	private String _ConfirmPassword = "";

	public String oldPassword() {
		return _OldPassword;
	}

	public void setOldPassword(String value) {
		_OldPassword = value;
	}

	public String newPassword() {
		return _NewPassword;
	}

	public void setNewPassword(String value) {
		_NewPassword = value;
	}

	public String confirmPassword() {
		return _ConfirmPassword;
	}

	public void setConfirmPassword(String value) {
		_ConfirmPassword = value;
	}
}
