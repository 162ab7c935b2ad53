/*
 * Checks that JaltatiaUiautomatorFactory returns one shared device and new element proxies that
 * all act over the USB connection it was built with, and that its creators refuse a null selector.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class FactoryTest {

	private final UiAutomatorFactory factory = new JaltatiaUiautomatorFactory(StandIn.USB);

	@Before
	public void showSampleScreen() throws Exception {
		StandIn.reset();
	}

	@Test
	public void factoryBuildsProxiesOnItsConnection() throws Exception {
		// The device is created once and then reused, so both calls give the same instance.
		assertSame(factory.createUiDevice(), factory.createUiDevice());
		assertTrue(factory.createUiDevice().pressHome());
		// Each element action must be logged as the verb followed by the element's class, text,
		// description and bounds.
		assertTrue(factory.createUiObject(factory.createUiSelector().text("Clock")).click());
		assertTrue(factory.createUiScrollable(factory.createUiSelector().scrollable(true)).scrollForward(1));
		assertTrue(factory.createUiCollection(factory.createUiSelector().text("Google")).exists());
		assertEquals("press home\nclick android.widget.TextView text=\"Clock\" desc=\"\" [520,40][640,160]\n"
				+ "scroll forward android.widget.ListView text=\"\" desc=\"\" [0,240][1280,740]\n", StandIn.actions());
	}

	@Test
	public void otherSelectorsAreRefused() {
		// All three creators reject null with IllegalArgumentException rather than building a
		// proxy with no selector.
		assertThrows(IllegalArgumentException.class, () -> factory.createUiObject(null));
		assertThrows(IllegalArgumentException.class, () -> factory.createUiCollection(null));
		assertThrows(IllegalArgumentException.class, () -> factory.createUiScrollable(null));
		JaltatiaUiSelector selector = new JaltatiaUiSelector();
		BaseUiObject object = factory.createUiObject(selector);
		// The failed setSelector must leave the earlier selector in place, which the next line
		// checks.
		assertThrows(Exception.class, () -> object.setSelector(null));
		assertSame(selector, object.getSelector());
	}
}
