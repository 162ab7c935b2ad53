/*
 * Stand-in for uiautomator's UiObjectNotFoundException, part of the stand-in device (stubs/):
 * thrown when a selector finds no element on the device's screen.
 */
package com.android.uiautomator.core;

public class UiObjectNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public UiObjectNotFoundException(String message) {
		super(message);
	}
}
