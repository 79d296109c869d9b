package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.LoginState;

public interface IAuthenticateResult {
	/**
	 * Gives the login state reached and, on failure, the error message (null on success).
	 */
	public void onLogin(LoginState state, String errorMessage);
	public void onSendForgottonPasswordEmail(String message);
}
