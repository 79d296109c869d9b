package com.obdezo.taxibooker.model;

/**
 * Where the session stands. LogginOut is the state while a logout request is out.
 */
public enum LoginState {
	LoggedOut,
	LoggingIn,
	LoggedIn,
	LogginOut
}
