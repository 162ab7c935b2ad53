/*
 * Stand-in for uiautomator's UiObject, part of the stand-in device (stubs/). It finds its element
 * on the device's screen at each call: queries read the element's attributes, setText and
 * clearTextField change its text, and a click flips a checkable element. Every action is written
 * to the actions log.
 */
package com.android.uiautomator.core;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import android.graphics.Rect;

/**
 * Finds its element afresh on each call by loading the screen, searching with its selector and
 * taking the first match; unlike uiautomator, which sends input to a device, actions here only
 * write a log line, and click, setText and clearTextField also rewrite attributes in the screen.
 */
public class UiObject {

	private final UiSelector selector;

	public UiObject(UiSelector selector) {
		this.selector = selector;
	}

	public final UiSelector getSelector() {
		return selector;
	}

	public UiObject getChild(UiSelector selector) {
		return new UiObject(this.selector.childSelector(selector));
	}

	/** The selector is searched below this element's parent. */
	public UiObject getFromParent(UiSelector selector) {
		return new UiObject(this.selector.chain(selector, true));
	}

	public boolean click() throws UiObjectNotFoundException {
		Document screen = UiDevice.load();
		Element node = find(screen);
		if (Boolean.parseBoolean(node.getAttribute("checkable"))) {
			node.setAttribute("checked", String.valueOf(!Boolean.parseBoolean(node.getAttribute("checked"))));
			UiDevice.save(screen);
		}
		UiDevice.log("click " + UiDevice.describe(node));
		return true;
	}

	public boolean clickAndWaitForNewWindow() throws UiObjectNotFoundException {
		return click();
	}

	/**
	 * The timeout is ignored and nothing waits for a new window, unlike uiautomator, which waits
	 * up to the timeout for a window change.
	 */
	public boolean clickAndWaitForNewWindow(long timeout) throws UiObjectNotFoundException {
		return click();
	}

	public boolean longClick() throws UiObjectNotFoundException { return act("long-click"); }
	public boolean longClickBottomRight() throws UiObjectNotFoundException { return act("long-click bottom-right"); }
	public boolean longClickTopLeft() throws UiObjectNotFoundException { return act("long-click top-left"); }
	public boolean swipeUp(int steps) throws UiObjectNotFoundException { return act("swipe up"); }
	public boolean swipeDown(int steps) throws UiObjectNotFoundException { return act("swipe down"); }
	public boolean swipeLeft(int steps) throws UiObjectNotFoundException { return act("swipe left"); }
	public boolean swipeRight(int steps) throws UiObjectNotFoundException { return act("swipe right"); }

	public boolean setText(String text) throws UiObjectNotFoundException {
		Document screen = UiDevice.load();
		Element node = find(screen);
		UiDevice.log("set-text \"" + text + "\" " + UiDevice.describe(node));
		node.setAttribute("text", text);
		UiDevice.save(screen);
		return true;
	}

	public void clearTextField() throws UiObjectNotFoundException {
		setText("");
	}

	public boolean exists() {
		return !selector.find(UiDevice.load().getDocumentElement()).isEmpty();
	}

	/**
	 * Checks once and returns at once, ignoring the timeout (as does waitUntilGone), unlike
	 * uiautomator, which keeps checking until the state is reached or the timeout ends.
	 */
	public boolean waitForExists(long timeout) {
		return exists();
	}

	public boolean waitUntilGone(long timeout) {
		return !exists();
	}

	public String getText() throws UiObjectNotFoundException {
		return find(UiDevice.load()).getAttribute("text");
	}

	public Rect getBounds() throws UiObjectNotFoundException {
		int[] edges = UiDevice.bounds(find(UiDevice.load()));
		return new Rect(edges[0], edges[1], edges[2], edges[3]);
	}

	public boolean isCheckable() throws UiObjectNotFoundException { return flag("checkable"); }
	public boolean isChecked() throws UiObjectNotFoundException { return flag("checked"); }
	public boolean isClickable() throws UiObjectNotFoundException { return flag("clickable"); }
	public boolean isEnabled() throws UiObjectNotFoundException { return flag("enabled"); }
	public boolean isFocusable() throws UiObjectNotFoundException { return flag("focusable"); }
	public boolean isFocused() throws UiObjectNotFoundException { return flag("focused"); }
	public boolean isLongClickable() throws UiObjectNotFoundException { return flag("long-clickable"); }
	public boolean isScrollable() throws UiObjectNotFoundException { return flag("scrollable"); }
	public boolean isSelected() throws UiObjectNotFoundException { return flag("selected"); }

	private boolean flag(String attribute) throws UiObjectNotFoundException {
		return Boolean.parseBoolean(find(UiDevice.load()).getAttribute(attribute));
	}

	/** Logs the action on the element, which must be on the screen. */
	boolean act(String action) throws UiObjectNotFoundException {
		UiDevice.log(action + " " + UiDevice.describe(find(UiDevice.load())));
		return true;
	}

	Element find(Document screen) throws UiObjectNotFoundException {
		List<Element> found = selector.find(screen.getDocumentElement());
		if (found.isEmpty()) {
			throw new UiObjectNotFoundException(selector.toString());
		}
		return found.get(0);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + selector + "]";
	}
}
