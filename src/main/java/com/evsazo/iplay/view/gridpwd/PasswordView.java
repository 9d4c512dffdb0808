/*
 * Declares what every password view offers: reading and setting the password, choosing its type,
 * showing or hiding it, clearing it, and a change listener.
 */
package com.evsazo.iplay.view.gridpwd;

/**
 * Common interface for password views.
 *
 */
interface PasswordView {	
	public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);
	
	public void setPasswordType( PasswordType type);
	
	public void setPassword(String password);	
	public String getPassWord();
	public void setPasswordVisibility(boolean visible);
	public void togglePasswordVisibility();
	public void clearPassword();	
}
