/*
 * Callback told the new LoginState when the session's state changes.
 */
package com.obdezo.taxibooker.interfaces;

import com.obdezo.taxibooker.model.LoginState;

public interface ILoginStateChangeListener {
	public void onLoginStateChange(LoginState state);
}
