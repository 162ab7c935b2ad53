/*
 * A checked exception that carries only a message and no other state.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public class JaltatiaUiAutomatorGeneralException extends Exception{
	
	private static final long serialVersionUID = 1L;


	public JaltatiaUiAutomatorGeneralException(String message) {
		super(message);
	}

}
