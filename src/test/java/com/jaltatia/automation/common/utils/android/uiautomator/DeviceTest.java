/*
 * Tests that JaltatiaUiDevice's calls reach the device behind StandIn.USB, and that its queries
 * answer from that device's screen. Before each test the sample screen is shown again and the
 * actions log is emptied. Action tests then compare the whole log with the lines UiDevice.log
 * appends, one per action in call order. Query tests compare returned values with what follows
 * from the screen file. The last tests check that a screenshot and a UI dump arrive as local
 * files, and the comments that UIHierarchyXml.prettyPrint writes.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import com.jaltatia.automation.utils.xml.UIHierarchyXml;

public class DeviceTest {

	/**
	 * JUnit builds a new DeviceTest for each test method, so each test gets its own proxy; all of
	 * them share the single USB connection.
	 */
	private final JaltatiaUiDevice device = new JaltatiaUiDevice(StandIn.USB);

	@Before
	public void showSampleScreen() throws Exception {
		// The screen file holds rotation and screen state between requests, so without this a
		// sleep or rotation in one test would change what the next one reads.
		StandIn.reset();
	}

	@Test
	public void keysAndGesturesReachTheDevice() throws Exception {
		// The non-short-circuit & makes every call run and be logged even if an earlier one
		// returns false; && would skip the rest, and the log check below would fail for an
		// unrelated reason.
		boolean all = device.pressHome() & device.pressBack() & device.pressMenu() & device.pressSearch()
				& device.pressRecentApps() & device.pressDPadCenter() & device.pressDPadDown()
				& device.pressDPadLeft() & device.pressDPadRight() & device.pressDPadUp() & device.pressEnter()
				& device.pressDelete() & device.pressKeyCode(66) & device.pressKeyCode(29, 1)
				& device.click(100, 200) & device.click(new JaltatiaRect(10, 20, 31, 40))
				& device.drag(1, 2, 3, 4, 5) & device.swipe(5, 6, 7, 8, 9);
		device.sleep();
		device.wakeUp();
		device.setOrientationLeft();
		device.setOrientationRight();
		device.setOrientationNatural();
		device.freezeRotation();
		device.unfreezeRotation();
		device.waitForIdle(100);
		assertTrue(all);
		// The rectangle click expects its centre: (10+31)/2 = 20 by integer division and (20+40)/2
		// = 30, as centerX and centerY give. Steps are not logged for drag or swipe. The final ""
		// gives the trailing newline that ends each log line.
		assertEquals(String.join("\n", "press home", "press back", "press menu", "press search",
				"press recent-apps", "press dpad-center", "press dpad-down", "press dpad-left", "press dpad-right",
				"press dpad-up", "press enter", "press delete", "press key-code 66", "press key-code 29 meta 1",
				"click 100,200", "click 20,30", "drag 1,2 to 3,4", "swipe 5,6 to 7,8", "sleep", "wake-up",
				"orientation left", "orientation right", "orientation natural", "freeze rotation",
				"unfreeze rotation", ""), StandIn.actions());
	}

	@Test
	public void queriesAnswerFromTheDevice() throws Exception {
		// The display is the top node's bounds, right minus left and bottom minus top, which on
		// the sample screen give 1280 by 800.
		assertEquals(1280, device.getDisplayWidth());
		assertEquals(800, device.getDisplayHeight());
		assertEquals("standin", device.getProductName());
		assertEquals("com.android.launcher", device.getCurrentPackageName());
		// Only the package of the top node, com.android.launcher, counts as the current window.
		assertTrue(device.waitForWindowUpdate("com.android.launcher", 100));
		assertFalse(device.waitForWindowUpdate("com.android.settings", 100));
		// x = 1280 equals the right edge, which is exclusive (x >= display[2]), so the click is
		// refused and nothing is logged.
		assertFalse(device.click(1280, 10));
		// sleep writes screen-on="false" into the screen file, and the next request reads it from
		// there.
		device.sleep();
		assertFalse(device.isScreenOn());
		device.setOrientationRight();
		// Right is rotation 3, and 3 % 2 = 1, so the orientation is not natural.
		assertEquals(3, device.getDisplayRotation());
		assertFalse(device.isNaturalOrientation());
	}

	@Test
	public void screenshotArrivesAsPngOfTheDisplay() throws Exception {
		// The PNG read back must have the display's 1280 by 800 size.
		File picture = File.createTempFile("screenshot", ".png");
		assertTrue(device.takeScreenshot(picture));
		assertEquals(1280, ImageIO.read(picture).getWidth());
		assertEquals(800, ImageIO.read(picture).getHeight());
	}

	@Test
	public void uiDumpArrivesAsLocalFile() throws Exception {
		File dump = File.createTempFile("dump", ".xml");
		assertTrue(device.takeUiHierarchyXmlDump(dump));
		// The local dump must match the device's screen file character for character.
		assertEquals(Files.readString(StandIn.SCREEN), Files.readString(dump.toPath()));
	}

	@Test
	public void prettyPrintPutsIndexAndXpathBeforeEachNode() throws Exception {
		File dump = File.createTempFile("dump", ".xml");
		// The copy is rewritten in place, so the sample screen that the other tests show stays
		// untouched.
		Files.copy(Paths.get("stubs/screen.xml"), dump.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		UIHierarchyXml.prettyPrint(dump);
		List<String> lines = Files.readAllLines(dump.toPath());
		int movieStudio = 0;
		// Stops at the first line with that text; if no line has it, lines.get throws once the
		// index passes the end.
		while (!lines.get(movieStudio).contains("text=\"Movie Studio\"")) {
			movieStudio++;
		}
		// Both comments stand before the node, Index first, because addComment inserts each new
		// comment just before the node and so after any earlier one. 0,0,1,3 are the index
		// attributes from the top node down. Eight spaces are four levels under <hierarchy> at two
		// spaces each.
		assertEquals("        <!-- Index: 0,0,1,3 -->", lines.get(movieStudio - 2));
		assertEquals("        <!-- Xpath: /node[@index='0']/node[@index='0']/node[@index='1']/node[@index='3'] -->",
				lines.get(movieStudio - 1));
		assertTrue(lines.get(movieStudio).startsWith("        <node "));
	}
}
