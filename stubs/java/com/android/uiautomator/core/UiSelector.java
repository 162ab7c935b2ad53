/*
 * Stand-in for uiautomator's UiSelector, part of the stand-in device (stubs/). Each criterion tests
 * one attribute of a node of the device's screen. The search goes level by level from where it
 * starts (breadth first, document order within a level), so the nearest level comes first.
 * instance(n) takes the n-th match of its own level; a child selector is then searched below each
 * match. Every call returns a new selector.
 */
package com.android.uiautomator.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each selector is a chain of steps, each a list of attribute tests with an optional instance;
 * find walks the screen below a start node, then runs the next step below each match and merges
 * duplicate results in first-found order.
 */
public class UiSelector {

	private List<String> names = new ArrayList<String>();
	private List<Predicate<Element>> criteria = new ArrayList<Predicate<Element>>();
	private int instance = -1;
	private UiSelector next;
	private boolean nextFromParent;

	public UiSelector text(String text) { return with("TEXT=" + text, "text", text::equals); }
	public UiSelector textStartsWith(String text) { return with("START_TEXT=" + text, "text", v -> v.startsWith(text)); }
	public UiSelector textContains(String text) { return with("CONTAINS_TEXT=" + text, "text", v -> v.contains(text)); }
	public UiSelector textMatches(String regex) { return with("TEXT_REGEX=" + regex, "text", v -> v.matches(regex)); }
	public UiSelector className(String className) { return with("CLASS=" + className, "class", className::equals); }
	public UiSelector classNameMatches(String regex) { return with("CLASS_REGEX=" + regex, "class", v -> v.matches(regex)); }
	public UiSelector description(String desc) { return with("DESCRIPTION=" + desc, "content-desc", desc::equals); }
	public UiSelector descriptionStartsWith(String desc) { return with("START_DESCRIPTION=" + desc, "content-desc", v -> v.startsWith(desc)); }
	public UiSelector descriptionContains(String desc) { return with("CONTAINS_DESCRIPTION=" + desc, "content-desc", v -> v.contains(desc)); }
	public UiSelector descriptionMatches(String regex) { return with("DESCRIPTION_REGEX=" + regex, "content-desc", v -> v.matches(regex)); }
	public UiSelector packageName(String name) { return with("PACKAGE_NAME=" + name, "package", name::equals); }
	public UiSelector packageNameMatches(String regex) { return with("PACKAGE_NAME_REGEX=" + regex, "package", v -> v.matches(regex)); }
	public UiSelector resourceId(String id) { return with("RESOURCE_ID=" + id, "resource-id", id::equals); }
	public UiSelector resourceIdMatches(String regex) { return with("RESOURCE_ID_REGEX=" + regex, "resource-id", v -> v.matches(regex)); }
	public UiSelector index(int index) { return with("INDEX=" + index, "index", String.valueOf(index)::equals); }
	public UiSelector enabled(boolean val) { return flag("enabled", val); }
	public UiSelector focused(boolean val) { return flag("focused", val); }
	public UiSelector focusable(boolean val) { return flag("focusable", val); }
	public UiSelector scrollable(boolean val) { return flag("scrollable", val); }
	public UiSelector clickable(boolean val) { return flag("clickable", val); }
	public UiSelector longClickable(boolean val) { return flag("long-clickable", val); }
	public UiSelector checked(boolean val) { return flag("checked", val); }
	public UiSelector selected(boolean val) { return flag("selected", val); }

	public UiSelector instance(int instance) {
		UiSelector copy = copy();
		copy.instance = instance;
		return copy;
	}

	public UiSelector childSelector(UiSelector selector) {
		return chain(selector, false);
	}

	/**
	 * Adds a step at the end of this selector's chain: the selector is searched below each element
	 * found so far, or below its parent.
	 */
	UiSelector chain(UiSelector selector, boolean fromParent) {
		UiSelector copy = copy();
		if (next == null) {
			copy.next = selector;
			copy.nextFromParent = fromParent;
		} else {
			copy.next = next.chain(selector, fromParent);
		}
		return copy;
	}

	boolean matches(Element node) {
		for (Predicate<Element> criterion : criteria) {
			if (!criterion.test(node)) {
				return false;
			}
		}
		return true;
	}

	/** The elements below root that this selector finds, nearest level first. */
	List<Element> find(Node root) {
		List<Element> found = new ArrayList<Element>();
		for (List<Element> level = children(root); !level.isEmpty();) {
			List<Element> below = new ArrayList<Element>();
			for (Element node : level) {
				if (matches(node)) {
					found.add(node);
				}
				below.addAll(children(node));
			}
			level = below;
		}
		if (instance >= 0) {
			found = found.size() > instance ? found.subList(instance, instance + 1) : new ArrayList<Element>();
		}
		if (next == null) {
			return found;
		}
		Set<Element> nextFound = new LinkedHashSet<Element>();
		for (Element node : found) {
			nextFound.addAll(next.find(nextFromParent ? node.getParentNode() : node));
		}
		return new ArrayList<Element>(nextFound);
	}

	private static List<Element> children(Node parent) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if ("node".equals(nodes.item(i).getNodeName())) {
				children.add((Element) nodes.item(i));
			}
		}
		return children;
	}

	private UiSelector flag(String attribute, boolean val) {
		return with(attribute.toUpperCase() + "=" + val, attribute, v -> Boolean.parseBoolean(v) == val);
	}

	/**
	 * Each call appends a test, so repeating one kind, as in text("a").text("b"), requires both to
	 * hold, unlike uiautomator, which keeps only the last value given for each kind.
	 */
	private UiSelector with(String name, String attribute, Predicate<String> test) {
		UiSelector copy = copy();
		copy.names.add(name);
		copy.criteria.add(node -> test.test(node.getAttribute(attribute)));
		return copy;
	}

	private UiSelector copy() {
		UiSelector copy = new UiSelector();
		copy.names = new ArrayList<String>(names);
		copy.criteria = new ArrayList<Predicate<Element>>(criteria);
		copy.instance = instance;
		copy.next = next;
		copy.nextFromParent = nextFromParent;
		return copy;
	}

	@Override
	public String toString() {
		return "UiSelector[" + String.join(", ", names) + (instance >= 0 ? ", INSTANCE=" + instance : "")
				+ (next == null ? "" : (nextFromParent ? ", FROM_PARENT=" : ", CHILD=") + next) + "]";
	}
}
