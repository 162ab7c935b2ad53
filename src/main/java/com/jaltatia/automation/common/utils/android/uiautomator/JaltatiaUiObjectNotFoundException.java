/*
 * Checked exception that carries only a not-found message passed to Exception.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public class JaltatiaUiObjectNotFoundException extends Exception {
	  private static final long serialVersionUID = 1L;

	  public JaltatiaUiObjectNotFoundException(String message)
	  {
	    super(message);
	  }
	}
