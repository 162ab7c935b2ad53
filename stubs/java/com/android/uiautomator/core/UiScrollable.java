/*
 * Stand-in for uiautomator's UiScrollable, part of the stand-in device (stubs/). The screen does
 * not move: scrolls and flings act on the found container and are logged, "into view" answers
 * whether such an element stands below it, and getChildBy... find a child below it.
 */
package com.android.uiautomator.core;

import java.util.List;

import org.w3c.dom.Element;

public class UiScrollable extends UiCollection {

	private static final int MAX_SEARCH_SWIPES = 30;

	public UiScrollable(UiSelector container) {
		super(container);
	}

	public boolean flingBackward() throws UiObjectNotFoundException { return act("fling backward"); }
	public boolean flingForward() throws UiObjectNotFoundException { return act("fling forward"); }
	public boolean flingToBeginning(int maxSwipes) throws UiObjectNotFoundException { return act("fling to beginning"); }
	public boolean flingToEnd(int maxSwipes) throws UiObjectNotFoundException { return act("fling to end"); }
	public boolean scrollBackward(int steps) throws UiObjectNotFoundException { return act("scroll backward"); }
	public boolean scrollForward(int steps) throws UiObjectNotFoundException { return act("scroll forward"); }
	public boolean scrollToBeginning(int maxSwipes) throws UiObjectNotFoundException { return act("scroll to beginning"); }
	public boolean scrollToEnd(int maxSwipes) throws UiObjectNotFoundException { return act("scroll to end"); }

	public int getMaxSearchSwipes() {
		return MAX_SEARCH_SWIPES;
	}

	public boolean scrollTextIntoView(String text) throws UiObjectNotFoundException {
		return scrollIntoView(new UiSelector().text(text));
	}

	public boolean scrollDescriptionIntoView(String description) throws UiObjectNotFoundException {
		return scrollIntoView(new UiSelector().description(description));
	}

	public UiObject getChildByText(UiSelector childPattern, String text) throws UiObjectNotFoundException {
		return getChildBy(childPattern, new UiSelector().text(text));
	}

	public UiObject getChildByDescription(UiSelector childPattern, String description) throws UiObjectNotFoundException {
		return getChildBy(childPattern, new UiSelector().description(description));
	}

	private boolean scrollIntoView(UiSelector target) throws UiObjectNotFoundException {
		Element container = find(UiDevice.load());
		UiDevice.log("scroll " + target + " into view " + UiDevice.describe(container));
		return !target.find(container).isEmpty();
	}

	/** The first element below the container that matches childPattern and holds such an element. */
	private UiObject getChildBy(UiSelector childPattern, UiSelector holding) throws UiObjectNotFoundException {
		List<Element> children = childPattern.find(find(UiDevice.load()));
		for (int i = 0; i < children.size(); i++) {
			if (holding.matches(children.get(i)) || !holding.find(children.get(i)).isEmpty()) {
				return new UiObject(getSelector().childSelector(childPattern.instance(i)));
			}
		}
		throw new UiObjectNotFoundException(childPattern + " holding " + holding);
	}
}
