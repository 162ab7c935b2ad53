/*
 * Stand-in for uiautomator's UiDevice, part of the stand-in device (stubs/). The device's screen is
 * the file /data/local/tmp/screen.xml, in uiautomator's dump format: read afresh at every call and
 * written back after a change, since every request runs in a new JVM. Rotation, screen state,
 * frozen rotation and product name are attributes of its <hierarchy>; the display is the top
 * node's bounds. Every action appends one line to /data/local/tmp/actions.log.
 */
package com.android.uiautomator.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UiDevice {

	static final File SCREEN = new File("/data/local/tmp/screen.xml");
	static final File ACTIONS_LOG = new File("/data/local/tmp/actions.log");

	public boolean pressHome() { return press("home"); }
	public boolean pressBack() { return press("back"); }
	public boolean pressMenu() { return press("menu"); }
	public boolean pressSearch() { return press("search"); }
	public boolean pressRecentApps() { return press("recent-apps"); }
	public boolean pressDPadCenter() { return press("dpad-center"); }
	public boolean pressDPadDown() { return press("dpad-down"); }
	public boolean pressDPadLeft() { return press("dpad-left"); }
	public boolean pressDPadRight() { return press("dpad-right"); }
	public boolean pressDPadUp() { return press("dpad-up"); }
	public boolean pressDelete() { return press("delete"); }
	public boolean pressEnter() { return press("enter"); }
	public boolean pressKeyCode(int keyCode) { return press("key-code " + keyCode); }
	public boolean pressKeyCode(int keyCode, int metaState) { return press("key-code " + keyCode + " meta " + metaState); }

	/** False for a point outside the display. */
	public boolean click(int x, int y) {
		int[] display = bounds(top(load()));
		if (x < display[0] || y < display[1] || x >= display[2] || y >= display[3]) {
			return false;
		}
		log("click " + x + "," + y);
		return true;
	}

	/**
	 * steps is ignored here and in swipe, which also return true without moving anything;
	 * uiautomator uses steps to pace the gesture.
	 */
	public boolean drag(int startX, int startY, int endX, int endY, int steps) {
		log("drag " + startX + "," + startY + " to " + endX + "," + endY);
		return true;
	}

	public boolean swipe(int startX, int startY, int endX, int endY, int steps) {
		log("swipe " + startX + "," + startY + " to " + endX + "," + endY);
		return true;
	}

	public int getDisplayWidth() {
		int[] display = bounds(top(load()));
		return display[2] - display[0];
	}

	public int getDisplayHeight() {
		int[] display = bounds(top(load()));
		return display[3] - display[1];
	}

	public int getDisplayRotation() {
		return Integer.parseInt(load().getDocumentElement().getAttribute("rotation"));
	}

	public boolean isNaturalOrientation() {
		return getDisplayRotation() % 2 == 0;
	}

	public void setOrientationNatural() { set("rotation", "0", "orientation natural"); }
	public void setOrientationLeft() { set("rotation", "1", "orientation left"); }
	public void setOrientationRight() { set("rotation", "3", "orientation right"); }
	public void freezeRotation() { set("rotation-frozen", "true", "freeze rotation"); }
	public void unfreezeRotation() { set("rotation-frozen", "false", "unfreeze rotation"); }
	public void sleep() { set("screen-on", "false", "sleep"); }
	public void wakeUp() { set("screen-on", "true", "wake-up"); }

	/** On unless the screen says otherwise. */
	public boolean isScreenOn() {
		return !"false".equals(load().getDocumentElement().getAttribute("screen-on"));
	}

	public String getProductName() {
		return load().getDocumentElement().getAttribute("product");
	}

	public String getCurrentPackageName() {
		return top(load()).getAttribute("package");
	}

	/**
	 * Returns at once in this stub, whereas uiautomator's waitForIdle blocks until the UI is idle
	 * or the timeout passes.
	 */
	public void waitForIdle(long timeout) {
	}

	/**
	 * Answers at once from the current package, never waiting for a window update within the
	 * timeout as uiautomator does.
	 */
	public boolean waitForWindowUpdate(String packageName, long timeout) {
		return packageName == null || packageName.equals(getCurrentPackageName());
	}

	private boolean press(String key) {
		log("press " + key);
		return true;
	}

	private void set(String attribute, String value, String action) {
		Document screen = load();
		screen.getDocumentElement().setAttribute(attribute, value);
		save(screen);
		log(action);
	}

	private static Element top(Document screen) {
		return (Element) screen.getElementsByTagName("node").item(0);
	}

	static Document load() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(SCREEN);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the screen " + SCREEN, e);
		}
	}

	static void save(Document screen) {
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(screen), new StreamResult(SCREEN));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write the screen " + SCREEN, e);
		}
	}

	static void log(String action) {
		try (FileWriter out = new FileWriter(ACTIONS_LOG, true)) {
			out.write(action + "\n");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** How the actions log names an element. */
	static String describe(Element node) {
		return node.getAttribute("class") + " text=\"" + node.getAttribute("text") + "\" desc=\""
				+ node.getAttribute("content-desc") + "\" " + node.getAttribute("bounds");
	}

	/** left, top, right, bottom of "[l,t][r,b]". */
	static int[] bounds(Element node) {
		Matcher number = Pattern.compile("-?\\d+").matcher(node.getAttribute("bounds"));
		int[] edges = new int[4];
		for (int i = 0; i < edges.length && number.find(); i++) {
			edges[i] = Integer.parseInt(number.group());
		}
		return edges;
	}
}
