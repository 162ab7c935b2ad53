/*
 * Exercises AdbClient with the adb found on the PATH: network connection and disconnection on
 * ports 5555 and 5556, shell commands, upload and download, a server restart, and failing or
 * overlong commands. listed runs adb devices and looks for a serial in the device state to tell
 * whether a connection is up.
 */
package com.jaltatia.automation.common.utils.remoteConnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection.ConnectionType;

public class AdbClientTest {

	private final AdbClient network = new AdbClient("127.0.0.1", ConnectionType.NETWORKING);

	private static boolean listed(String serial) throws Exception {
		Process devices = new ProcessBuilder("adb", "devices").start();
		// readAllBytes blocks until adb closes its output. A serial listed as offline or
		// unauthorized does not count, since only a tab followed by "device" matches.
		return new String(devices.getInputStream().readAllBytes()).contains(serial + "\tdevice");
	}

	@Test
	public void networkClientConnectsRunsTransfersAndDisconnects() throws Exception {
		// Disconnecting first makes sure the connection seen after setup comes from setup and not
		// from an earlier test.
		network.teardown();
		assertFalse(listed("127.0.0.1:5555"));
		network.setup();
		assertTrue(listed("127.0.0.1:5555"));

		network.execute("echo hello > /data/local/tmp/hello.txt", 10000);
		// The file is read back at the same path on this machine, so the shell command must run
		// where this test runs.
		assertEquals("hello\n", Files.readString(Paths.get("/data/local/tmp/hello.txt")));
		File sent = File.createTempFile("sent", ".txt");
		File received = File.createTempFile("received", ".txt");
		Files.writeString(sent.toPath(), "payload");
		network.upload(sent.getPath(), "/data/local/tmp/payload.txt", true);
		network.download("/data/local/tmp/payload.txt", received.getPath(), 10000);
		assertEquals("payload", Files.readString(received.toPath()));

		network.disconnect();
		assertFalse(listed("127.0.0.1:5555"));
	}

	@Test
	public void clientOnAnotherPortConnectsAndDisconnectsItsOwnSerial() throws Exception {
		network.connect();
		AdbClient otherPort = new AdbClient("127.0.0.1", ConnectionType.NETWORKING, 5556);
		otherPort.setup();
		assertTrue(listed("127.0.0.1:5556"));
		otherPort.teardown();
		assertFalse(listed("127.0.0.1:5556"));
	}

	@Test
	public void outputLongerThanThePipeIsReadWhileTheCommandRuns() throws Exception {
		// seq 100000 prints 588,895 bytes, far more than a pipe holds. execute must read the
		// output while the command runs, or seq would block until the 10 s timeout; the output
		// must then still be readable from the returned process.
		Process p = new AdbClient("", ConnectionType.USB).execute("seq 100000", 10000);
		assertTrue(new String(p.getInputStream().readAllBytes()).endsWith("\n99999\n100000\n"));
	}

	@Test
	public void resetClientRestartsTheServerWhichDropsConnections() throws Exception {
		network.connect();
		// Restarting the adb server drops network connections, so 5555 is no longer listed.
		network.resetClient();
		assertFalse(listed("127.0.0.1:5555"));
	}

	@Test
	public void failedAndOverlongCommandsThrow() {
		// The message must start with the full command line, serial included.
		Exception unknown = assertThrows(Exception.class, () -> new AdbClient("no-such-serial", ConnectionType.USB).execute("true", true));
		assertTrue(unknown.getMessage().startsWith("Error executing command adb -s no-such-serial shell true"));
		// sleep 3 outlasts the 300 ms timeout.
		assertThrows(TimeoutException.class, () -> new AdbClient("", ConnectionType.USB).execute("sleep 3", 300));
	}
}
