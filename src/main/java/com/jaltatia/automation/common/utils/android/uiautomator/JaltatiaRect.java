package com.jaltatia.automation.common.utils.android.uiautomator;

/**
 * Bounds of an element on the device's screen, in pixels. Extends BaseObject so that it keeps its
 * class on the way back in a JaltatiaUiAutomatorResponse.
 */
public class JaltatiaRect extends BaseObject {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public JaltatiaRect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int centerX() {
		return (left + right) / 2;
	}

	public int centerY() {
		return (top + bottom) / 2;
	}
}
