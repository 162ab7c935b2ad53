/*
 * Declares the device-wide operations a test drives: taps, drags and swipes by coordinate,
 * hardware and D-pad key presses, rotation control, screen and window queries, waits, and dumping
 * a screenshot or UI hierarchy to a local file. Every method declares throws Exception, so callers
 * must handle or pass on failures from the device side. JaltatiaUiautomatorFactory.createUiDevice
 * returns this type, backed by one cached instance per factory.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import java.io.File;

public interface BaseUiDevice
{
    /**
     * Two ways to tap: by a JaltatiaRect, the same type BaseUiObject.getBounds returns, or by raw
     * x and y.
     */
    boolean click(JaltatiaRect position) throws Exception;
    boolean click(int x, int y) throws Exception;
    void freezeRotation() throws Exception;
    String getCurrentPackageName() throws Exception;
    int getDisplayHeight() throws Exception;
    int getDisplayRotation() throws Exception;
    int getDisplayWidth() throws Exception;
    String getProductName() throws Exception;
    boolean isNaturalOrientation() throws Exception;
    boolean isScreenOn() throws Exception;
    boolean drag(int startX, int startY, int endX, int endY, int steps) throws Exception;
    boolean pressBack() throws Exception;
    boolean pressDelete() throws Exception;
    boolean pressDPadCenter() throws Exception;
    boolean pressDPadDown() throws Exception;
    boolean pressDPadLeft() throws Exception;
    boolean pressDPadRight() throws Exception;
    boolean pressDPadUp() throws Exception;
    boolean pressEnter() throws Exception;
    boolean pressHome() throws Exception;
    boolean pressKeyCode(int keyCode) throws Exception;
    boolean pressKeyCode(int keyCode, int metaState) throws Exception;
    boolean pressMenu() throws Exception;
    boolean pressRecentApps() throws Exception;
    boolean pressSearch() throws Exception;
    void setOrientationLeft() throws Exception;
    void setOrientationNatural() throws Exception;
    void setOrientationRight() throws Exception;
    void sleep() throws Exception;
    boolean swipe(int startX, int startY, int endX, int endY, int steps) throws Exception;
    void unfreezeRotation() throws Exception;
    void waitForIdle(long timeout) throws Exception;
    boolean waitForWindowUpdate(String packageName, long timeout) throws Exception;
    void wakeUp() throws Exception;
    /**
     * Both file methods take the local File to write into and report success as a boolean.
     */
    boolean takeScreenshot(File storeLocalFile) throws Exception;
    boolean takeUiHierarchyXmlDump(File storeLocalFile) throws Exception;
}
