/*
 * Checks the file helpers of IOUtils, that OperatingSystem detects this machine as Linux, the two
 * scripts JaltatiaUiAutomatorUtils extracts, and its wait for a process with a timeout.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

import com.jaltatia.automation.utils.IOUtils;
import com.jaltatia.automation.utils.OperatingSystem;

public class UtilsTest {

	@Test
	public void ioUtilsWriteCopyAndExtract() throws Exception {
		File dir = Files.createTempDirectory("io").toFile();
		// Neither new nor dirs exists yet, so createPrintWriter must create the missing parent
		// folders.
		File written = new File(dir, "new/dirs/written.txt");
		PrintWriter out = IOUtils.createPrintWriter(written.getPath());
		out.print("text");
		out.close();
		File copied = new File(dir, "copied.txt");
		IOUtils.copy(written, copied);
		assertEquals("text", Files.readString(copied.toPath()));
		File extracted = new File(dir, "log4j.properties");
		// The resource is read from the classpath, and the copy must hold its log4j.rootLogger
		// setting.
		IOUtils.extractResource("/log4j.properties", extracted);
		assertTrue(Files.readString(extracted.toPath()).contains("log4j.rootLogger"));
		IOException missing = assertThrows(IOException.class, () -> IOUtils.extractResource("/no/such/resource", extracted));
		assertEquals("Failed to find resource: /no/such/resource", missing.getMessage());
		// Canonical files make the comparison ignore symbolic links and trailing separators in the
		// temp directory's path.
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), IOUtils.getTempDir().getCanonicalFile());
	}

	@Test
	public void operatingSystemIsThisMachines() {
		// Fails when run on any other operating system.
		assertEquals(OperatingSystem.Type.Linux, OperatingSystem.getType());
	}

	@Test
	public void monkeyRunnerScriptsAreExtracted() throws Exception {
		assertTrue(Files.readString(JaltatiaUiAutomatorUtils.getPytonDragScript().toPath()).contains("device.drag("));
		assertTrue(Files.readString(JaltatiaUiAutomatorUtils.getPytonTouchScript().toPath()).contains("device.touch("));
	}

	@Test
	public void waitForProcessEndsAtTheTimeout() throws Exception {
		// sleep 5 outlasts the 200 ms timeout, so the wait must throw; destroy then ends the
		// process instead of leaving it to run. true exits well within the 5000 ms allowed below.
		Process sleeping = new ProcessBuilder("sleep", "5").start();
		assertThrows(TimeoutException.class, () -> JaltatiaUiAutomatorUtils.waitForProcess(sleeping, 200));
		sleeping.destroy();
		JaltatiaUiAutomatorUtils.waitForProcess(new ProcessBuilder("true").start(), 5000);
	}
}
