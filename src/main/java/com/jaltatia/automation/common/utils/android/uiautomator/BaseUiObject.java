/*
 * Declares the operations on one on-screen element found through a BaseUiSelector: state queries,
 * clicks, long clicks, text entry, swipes, and waits for it to appear or vanish. The selector can
 * be read and replaced after creation. getSelector, isClickable and toString are the only members
 * that do not declare throws Exception. JaltatiaUiautomatorFactory returns this type from both
 * createUiObject and createUiCollection.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public interface BaseUiObject
{
    void customOperation() throws Exception;
    @Override
    String toString();
    BaseUiSelector getSelector();
    void setSelector(BaseUiSelector selector) throws Exception;
    boolean isClickable();
    void clearTextField() throws Exception;
    boolean clickAndWaitForNewWindow() throws Exception;
    boolean clickAndWaitForNewWindow(long timeout) throws Exception;
    boolean exists() throws Exception;
    String getText() throws Exception;
    JaltatiaRect getBounds() throws Exception;
    boolean isCheckable() throws Exception;
    boolean isChecked() throws Exception;
    boolean isEnabled() throws Exception;
    boolean isFocusable() throws Exception;
    boolean isFocused() throws Exception;
    boolean isLongClickable() throws Exception;
    boolean isScrollable() throws Exception;
    boolean isSelected() throws Exception;
    boolean longClickBottomRight() throws Exception;
    boolean longClickTopLeft() throws Exception;
    boolean setText(String text) throws Exception;
    boolean swipeDown(int steps) throws Exception;
    boolean swipeLeft(int steps) throws Exception;
    boolean swipeRight(int steps) throws Exception;
    boolean swipeUp(int steps) throws Exception;
    boolean waitForExists(long timeout) throws Exception;
    boolean waitUntilGone(long timeout) throws Exception;
    boolean click() throws Exception;
    boolean longClick() throws Exception;

}
