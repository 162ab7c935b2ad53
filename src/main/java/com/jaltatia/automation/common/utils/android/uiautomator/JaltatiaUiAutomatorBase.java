/*
 * Request objects implement this to build the UiAutomator object they stand for.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public interface JaltatiaUiAutomatorBase {
	
	public Object convert2UiAutomator() throws Exception;

}
