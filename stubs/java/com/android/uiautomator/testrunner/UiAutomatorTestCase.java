/*
 * Stand-in for uiautomator's UiAutomatorTestCase, part of the stand-in device (stubs/): a JUnit 3
 * test case that hands its test methods the device.
 */
package com.android.uiautomator.testrunner;

import com.android.uiautomator.core.UiDevice;

import junit.framework.TestCase;

public class UiAutomatorTestCase extends TestCase {

	private final UiDevice uiDevice = new UiDevice();

	public UiDevice getUiDevice() {
		return uiDevice;
	}
}
