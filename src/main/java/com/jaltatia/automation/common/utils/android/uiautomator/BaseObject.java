/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public class BaseObject {
}
