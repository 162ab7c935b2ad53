/*
 * Exercises JaltatiaUiObject, JaltatiaUiScrollable and a factory-made collection against the
 * sample screen. Actions must change the screen file and add a line to the actions log, so a later
 * request reads the new state. Queries must return the element's attributes. Each selector
 * criterion, alone or combined, must pick a known element. Xpath and index-path selectors must be
 * resolved on the device, and device failures must come back as host exceptions.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import static com.jaltatia.automation.common.utils.android.uiautomator.StandIn.object;
import static com.jaltatia.automation.common.utils.android.uiautomator.StandIn.selector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class ObjectTest {

	@Before
	public void showSampleScreen() throws Exception {
		StandIn.reset();
	}

	@Test
	public void actionsChangeTheElementAndAreLogged() throws Exception {
		// The checkbox is unchecked on the sample screen; the click toggles it, and isChecked is a
		// separate request that sees the saved change.
		JaltatiaUiObject checkBox = object(selector().text("Automatic brightness"));
		assertTrue(checkBox.click());
		assertTrue(checkBox.isChecked());
		JaltatiaUiObject address = object(selector().className("android.widget.EditText"));
		assertTrue(address.setText("http://example"));
		assertEquals("http://example", address.getText());
		address.clearTextField();
		assertEquals("", address.getText());
		// & rather than && so that all eight actions run and are logged even if one returns false.
		assertTrue(address.longClick() & address.longClickTopLeft() & address.longClickBottomRight()
				& address.clickAndWaitForNewWindow(100) & address.swipeUp(2) & address.swipeDown(2)
				& address.swipeLeft(2) & address.swipeRight(2));
		// After clearTextField the field's text is empty again, so every later line describes it
		// with text="".
		String editText = " android.widget.EditText text=\"\" desc=\"\" [0,0][1280,80]\n";
		assertEquals("click android.widget.CheckBox text=\"Automatic brightness\" desc=\"\" [420,80][1280,160]\n"
				+ "set-text \"http://example\"" + editText
				+ "set-text \"\" android.widget.EditText text=\"http://example\" desc=\"\" [0,0][1280,80]\n"
				+ "long-click" + editText + "long-click top-left" + editText + "long-click bottom-right" + editText
				+ "click" + editText + "swipe up" + editText + "swipe down" + editText + "swipe left" + editText
				+ "swipe right" + editText, StandIn.actions());
	}

	@Test
	public void queriesReadTheElement() throws Exception {
		JaltatiaUiObject list = object(selector().resourceId("android:id/list"));
		JaltatiaRect bounds = list.getBounds();
		// The bounds string [0,240][1280,740] splits into left 0, top 240, right 1280, bottom 740.
		assertEquals("0,240,1280,740", bounds.left + "," + bounds.top + "," + bounds.right + "," + bounds.bottom);
		assertTrue(list.exists() && list.isScrollable() && list.isFocusable() && list.isEnabled());
		// || fails the assertion at the first flag that is true.
		assertFalse(list.isCheckable() || list.isChecked() || list.isFocused() || list.isLongClickable()
				|| list.isSelected() || list.isClickable());
		assertTrue(object(selector().text("Clock")).isClickable());
		assertTrue(list.waitForExists(100));
		// The list is still there, so waiting for it to go must end false after the 100 ms
		// timeout; the missing element below counts as gone at once.
		assertFalse(list.waitUntilGone(100));
		JaltatiaUiObject missing = object(selector().text("Nowhere"));
		assertFalse(missing.exists());
		assertTrue(missing.waitUntilGone(100));
	}

	@Test
	public void eachSelectorCriterionFindsItsElement() throws Exception {
		// All criteria in one selector must hold together. childSelector searches inside the
		// matched list, and textMatches needs the whole text to match, so "B.b" matches "Bob".
		assertEquals("Bob", object(selector().className("android.widget.ListView").scrollable(true)
				.resourceId("android:id/list").childSelector(selector().descriptionStartsWith("Bob")
						.descriptionContains("Jones").description("Bob Jones").textMatches("B.b"))).getText());
		assertEquals("Movie Studio", object(selector().textStartsWith("Movie").textContains("Stud")
				.text("Movie Studio").index(3).enabled(true).focused(false).selected(false).checked(false)
				.packageName("com.android.launcher")).getText());
		// resourceIdMatches takes a regular expression; the match here is the address field at the
		// top of the screen.
		assertEquals(0, object(selector().resourceIdMatches(".*:id/url").focusable(true).clickable(true))
				.getBounds().top);
		// instance counts matches from 0, so instance(1) is the second launcher TextView,
		// Settings.
		assertEquals("Settings", object(selector().className("android.widget.TextView")
				.packageName("com.android.launcher").instance(1)).getText());
		assertEquals("Brightness", object(selector().className("android.widget.TextView").clickable(true)
				.longClickable(false)).getText());
		assertEquals(240, object(selector().classNameMatches(".*ListView")).getBounds().top);
		assertEquals("Alice", object(selector().descriptionMatches("Al.*")).getText());
		assertEquals("Cancel", object(selector().packageNameMatches("com\\.android\\.sys.*")
				.className("android.widget.Button")).getText());
		// Converted on the host too, where the numbers are still the builder's Integers
		assertNotNull(selector().index(3).instance(0).convert2UiAutomator());
	}

	@Test
	public void xpathIsResolvedAgainAtEachRequest() throws Exception {
		// The xpath is sent unresolved, so each request finds the node in a fresh dump of the
		// current screen.
		JaltatiaUiObject storage = object(selector().xpath("//node[@text='Storage']"));
		assertEquals("Storage", storage.getText());
		// Without Display, Storage stands first among its siblings.
		String screen = Files.readString(Paths.get("stubs/screen.xml"));
		File moved = File.createTempFile("screen", ".xml");
		// Removing the Display line and renumbering Storage from index 1 to 0 changes Storage's
		// index path; getText must still find it by text.
		Files.writeString(moved.toPath(), screen.replaceAll(".*text=\"Display\".*\n", "")
				.replace("index=\"1\" text=\"Storage\"", "index=\"0\" text=\"Storage\""));
		StandIn.show(moved.getPath());
		assertEquals("Storage", storage.getText());
	}

	@Test
	public void xpathThatMatchesNothingNamesTheDumpFile() {
		// The message must carry the xpath and the name of the dump file it was evaluated in, one
		// whose name contains XmlHierarchy and ends in .xml.
		Exception e = assertThrows(Exception.class, () -> object(selector().xpath("//node[@text='Nowhere']")).click());
		assertTrue(e.getMessage(), e.getMessage().matches(".*xpath expression = //node\\[@text='Nowhere'\\], xml dump file = .*XmlHierarchy.*\\.xml"));
	}

	@Test
	public void deviceFailuresAreThrownOnTheHost() {
		// A selector that matches nothing gives JaltatiaUiObjectNotFoundException; an operation
		// name the device does not know gives JaltatiaUiAutomatorGeneralException.
		assertThrows(JaltatiaUiObjectNotFoundException.class, () -> object(selector().text("Nowhere")).click());
		assertThrows(JaltatiaUiAutomatorGeneralException.class, () -> object(selector().text("Clock")).processRequest("NO_SUCH_OPERATION", null));
	}

	@Test
	public void scrollableFindsChildrenByTextAndDescription() throws Exception {
		JaltatiaUiScrollable list = new JaltatiaUiScrollable(StandIn.USB, selector().className("android.widget.ListView"));
		JaltatiaUiSelector row = selector().className("android.widget.LinearLayout");
		// Rows are 80 pixels high from the list's top: Alice's row starts at 240 and Bob's at 320.
		assertEquals(320, list.getChildByText(row, "Bob").getBounds().top);
		assertEquals(240, list.getChildByDescription(row, "Alice Smith").getBounds().top);
	}

	@Test
	public void scrollableFoundByXpathScrolls() throws Exception {
		JaltatiaUiScrollable list = new JaltatiaUiScrollable(StandIn.USB, selector().xpath("//node[@resource-id='android:id/list']"));
		// & runs all ten calls whatever each one returns.
		assertTrue(list.flingBackward() & list.flingForward() & list.flingToBeginning(5) & list.flingToEnd(5)
				& list.scrollBackward(1) & list.scrollForward(1) & list.scrollToBeginning(5) & list.scrollToEnd(5)
				& list.scrollTextIntoView("Bob") & list.scrollDescriptionIntoView("Alice Smith"));
		assertFalse(list.scrollTextIntoView("Zed"));
		assertEquals(30, list.getMaxSearchSwipes());
		// split drops the trailing empty string, so 11 lines means one per call, the failed search
		// for Zed included.
		String[] actions = StandIn.actions().split("\n");
		assertEquals(11, actions.length);
		assertEquals("fling backward android.widget.ListView text=\"\" desc=\"\" [0,240][1280,740]", actions[0]);
		assertEquals("scroll to end android.widget.ListView text=\"\" desc=\"\" [0,240][1280,740]", actions[7]);
	}

	@Test
	public void collectionFoundByPathWorks() throws Exception {
		// The path gives index attributes from the top node down, as in prettyPrint's Index
		// comments; 0,0,5,0 leads to the list.
		BaseUiObject collection = new JaltatiaUiautomatorFactory(StandIn.USB).createUiCollection(selector().path("0,0,5,0"));
		assertTrue(collection.click());
		assertEquals("click android.widget.ListView text=\"\" desc=\"\" [0,240][1280,740]\n", StandIn.actions());
	}
}
