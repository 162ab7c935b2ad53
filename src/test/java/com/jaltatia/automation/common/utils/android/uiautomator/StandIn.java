package com.jaltatia.automation.common.utils.android.uiautomator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.jaltatia.automation.common.utils.remoteConnections.AdbClient;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

/**
 * The stand-in device as the tests reach it: over USB through the adb of stubs/bin, its screen
 * and its actions log.
 */
class StandIn {

	static final AdbClient USB = new AdbClient("", RemoteConnection.ConnectionType.USB);
	static final Path SCREEN = Paths.get("/data/local/tmp/screen.xml");
	static final Path ACTIONS = Paths.get("/data/local/tmp/actions.log");

	/** Shows the given screen and empties the actions log. */
	static void show(String screen) throws Exception {
		USB.upload(screen, SCREEN.toString(), 10000);
		USB.execute("rm -f " + ACTIONS, 10000);
	}

	/** Shows the sample screen of stubs/ and empties the actions log. */
	static void reset() throws Exception {
		show("stubs/screen.xml");
	}

	static String actions() throws IOException {
		return Files.exists(ACTIONS) ? Files.readString(ACTIONS) : "";
	}

	static JaltatiaUiObject object(JaltatiaUiSelector selector) {
		return new JaltatiaUiObject(USB, selector);
	}

	static JaltatiaUiSelector selector() {
		return new JaltatiaUiSelector();
	}
}
