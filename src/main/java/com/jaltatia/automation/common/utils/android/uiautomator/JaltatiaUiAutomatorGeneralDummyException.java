/*
 * Holds a failure message as a BaseObject, so a failed request still yields a serializable
 * response.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public class JaltatiaUiAutomatorGeneralDummyException extends  BaseObject{
	private String message;

	JaltatiaUiAutomatorGeneralDummyException(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
