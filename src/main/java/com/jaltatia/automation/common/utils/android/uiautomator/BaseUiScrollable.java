/*
 * Declares scrolling and flinging on a scrollable container: single flings or scrolls forward or
 * back, runs to either end, and scrolls until given text or a description comes into view.
 * JaltatiaUiautomatorFactory.createUiScrollable returns this type.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public interface BaseUiScrollable
{
    boolean flingBackward() throws Exception;
    boolean flingForward() throws Exception;
    boolean flingToBeginning(int maxSwipes) throws Exception;
    boolean flingToEnd(int maxSwipes) throws Exception;
    int getMaxSearchSwipes() throws Exception;
    boolean scrollBackward(int steps) throws Exception;
    boolean scrollDescriptionIntoView(String description) throws Exception;
    boolean scrollForward(int steps) throws Exception;
    boolean scrollTextIntoView(String text) throws Exception;
    boolean scrollToBeginning(int steps) throws Exception;
    boolean scrollToEnd(int steps) throws Exception;
}
