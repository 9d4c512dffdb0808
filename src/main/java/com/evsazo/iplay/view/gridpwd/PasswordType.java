/*
 * Lists the password types, each choosing a password view's look and behaviour.
 */
package com.evsazo.iplay.view.gridpwd;

/**
 * Possible types of password. Each type provides a different look, some also provide extra functionality.
 *
 */
 public enum  PasswordType {
	 NUMBER,
	 
	 
	 TEXT,
	 TEXTVISIBLE,
	 TEXTWEB
}
