/*
 * Runs the sample programs TesterApplication and TestApplicationUsingFactory against the sample
 * screen and checks the actions log they leave. FIVE_SCENARIOS is the log that mainnnn must
 * produce. It is also the log the interactive factory menu must produce when its five choices are
 * picked in turn, so both ways of running the scenarios are held to one expected result. The menu
 * test feeds keystrokes through a pipe and reads the console output to know when to type next.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramsTest {

	/** What the five scenarios do on the sample screen, in the menu's order. */
	static final String FIVE_SCENARIOS = String.join("\n",
			"swipe right android.view.View text=\"\" desc=\"Lock screen\" [0,0][1280,740]",
			"sleep",
			"wake-up",
			"swipe right android.view.View text=\"\" desc=\"Lock screen\" [0,0][1280,740]",
			"press home",
			"press home",
			"press home",
			"swipe 200,200 to 300,200",
			"click android.widget.TextView text=\"Settings\" desc=\"\" [200,40][320,160]",
			"click android.widget.TextView text=\"Display\" desc=\"\" [0,0][400,80]",
			"click android.widget.TextView text=\"Brightness\" desc=\"\" [420,0][1280,80]",
			"click android.widget.CheckBox text=\"Automatic brightness\" desc=\"\" [420,80][1280,160]",
			"click android.widget.CheckBox text=\"Automatic brightness\" desc=\"\" [420,80][1280,160]",
			"swipe right android.widget.SeekBar text=\"\" desc=\"\" [420,160][1280,240]",
			"swipe left android.widget.SeekBar text=\"\" desc=\"\" [420,160][1280,240]",
			"click android.widget.Button text=\"OK\" desc=\"\" [1100,260][1280,340]",
			"press back",
			"press home",
			"click 1150,770",
			"click android.widget.TextView text=\"employee@jaltatia\" desc=\"\" [700,740][1000,800]",
			"click android.widget.TextView text=\"Wi-Fi\" desc=\"\" [1000,740][1100,800]",
			"click android.widget.TextView text=\"employee@jaltatia\" desc=\"\" [700,740][1000,800]",
			"click android.widget.Button text=\"Cancel\" desc=\"\" [1100,740][1280,800]",
			"press home",
			"press home",
			"click android.widget.TextView text=\"Browser\" desc=\"\" [40,40][160,160]",
			"set-text \"http://203.0.113.10/utils/src/\" android.widget.EditText text=\"\" desc=\"\" [0,0][1280,80]",
			"click 1200,500",
			"press back",
			"press back",
			"press home",
			"drag 420,100 to 740,100",
			"drag 200,200 to 420,100",
			"");

	@BeforeClass
	public static void pointAtThisMachine() {
		// Set once for the whole class and never cleared, so the property stays set for any test
		// class that runs later in the same JVM.
		System.setProperty("device.host", "127.0.0.1");
	}

	@Before
	public void showSampleScreen() throws Exception {
		StandIn.reset();
	}

	@Test
	public void mainTapsNewConversationFoundByXpath() throws Exception {
		TesterApplication.main(new String[0]);
		assertEquals("click android.widget.TextView text=\"New Conversation\" desc=\"\" [0,60][1280,140]\n", StandIn.actions());
	}

	@Test
	public void otherEntriesTapByPathScrollRunTheCustomOperationAndLookBesideGoogle() throws Exception {
		TesterApplication.mainxx(null);
		TesterApplication.mainxxx(null);
		TesterApplication.mainxxxxx(null);
		TesterApplication.getFromParent();
		assertEquals(String.join("\n",
				"click android.widget.TextView text=\"Hello from the stand-in\" desc=\"\" [20,150][600,210]",
				"scroll to end android.widget.ListView text=\"\" desc=\"\" [0,240][1280,740]",
				"click android.widget.TextView text=\"Display\" desc=\"\" [0,0][400,80]",
				"click android.widget.TextView text=\"Storage\" desc=\"\" [0,80][400,160]",
				"click android.widget.TextView text=\"Clock\" desc=\"\" [520,40][640,160]",
				""), StandIn.actions());
	}

	@Test
	public void mainnnnRunsTheFiveScenarios() throws Exception {
		TesterApplication.mainnnn(null);
		assertEquals(FIVE_SCENARIOS, StandIn.actions());
		// set-text writes the typed address into the screen file, so the address is still there
		// after the scenarios end.
		assertTrue(Files.readString(StandIn.SCREEN).contains("text=\"http://203.0.113.10/utils/src/\""));
	}

	@Test
	public void factoryMenuRunsEachChoiceAfterEnterAndAsksAgain() throws Exception {
		// The real streams are kept so that the finally block can restore them; otherwise later
		// tests would read from the pipe and print into the buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		PipedOutputStream keys = new PipedOutputStream();
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// Reads in the menu block on this pipe until type writes the next keys.
		System.setIn(new PipedInputStream(keys));
		// Autoflush sends each println into the buffer at once, so the polling in type sees
		// prompts as soon as they are printed.
		System.setOut(new PrintStream(shown, true));
		Thread menu = new Thread(() -> {
			try {
				TestApplicationUsingFactory.main(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// The menu never ends: it is left waiting on its input.
		menu.setDaemon(true);
		// Restored even when type fails on a timeout.
		try {
			menu.start();
			// For choice 1 this waits for "Click on any key" to appear once, then, after Enter,
			// for the menu prompt to appear twice, since the first one was printed at start-up.
			for (int choice = 1; choice <= 5; choice++) {
				type(keys, choice + "\n", shown, "Click on any key", choice);
				type(keys, "\n", shown, "Please select your choice", choice + 1);
			}
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		assertEquals(FIVE_SCENARIOS, StandIn.actions());
	}

	private static void type(PipedOutputStream keys, String text, ByteArrayOutputStream shown, String prompt, int times)
			throws Exception {
		keys.write(text.getBytes());
		keys.flush();
		// With limit -1, split keeps trailing empty strings, so the length is the number of
		// prompts plus one, even when the output ends with the prompt. The loop goes on until the
		// prompt has appeared at least times times. The prompt is read as a regular expression.
		for (int waited = 0; shown.toString().split(prompt, -1).length <= times; waited += 100) {
			// waited only adds up the 100 ms sleeps, so the test fails after about two minutes
			// with no new prompt.
			if (waited > 120000) {
				fail("No prompt '" + prompt + "' after typing '" + text.trim() + "':\n" + shown);
			}
			Thread.sleep(100);
		}
	}
}
