/*
 * Holds a not-found message set by the package-private constructor and read through getMessage.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public class JaltatiaUiObjectNotFoundDummyException extends BaseObject {
	
	private String message;

	 JaltatiaUiObjectNotFoundDummyException(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}
