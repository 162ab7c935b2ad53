/*
 * Stand-in for uiautomator's UiCollection, part of the stand-in device (stubs/): an element that
 * holds others, found like any UiObject.
 */
package com.android.uiautomator.core;

public class UiCollection extends UiObject {

	public UiCollection(UiSelector selector) {
		super(selector);
	}
}
