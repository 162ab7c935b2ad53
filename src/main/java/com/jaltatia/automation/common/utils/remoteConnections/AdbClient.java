/*
 * Runs adb commands for one Android device as external processes and reports their time and
 * failures. execute, upload and download all follow the same path: connect() where needed, build
 * an "adb" command line with the device serial from appendAddress, then start it through
 * runTimeExecute. The boolean overloads return the process at once or, with sync true, after it
 * exits, and the int overloads wait with a timeout. For NETWORKING connections, connect and
 * disconnect use "adb devices" to decide whether an "adb connect" or "adb disconnect" is needed.
 * When a timed wait fails, adb is killed on Linux so that the next call starts a fresh server.
 */
package com.jaltatia.automation.common.utils.remoteConnections;

import com.jaltatia.automation.common.utils.android.uiautomator.JaltatiaUiAutomatorUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AdbClient extends RemoteConnection {

	private static final Logger logger = LogManager
			.getLogger(AdbClient.class);
	public final static  int ADB_DEFAULT_PORT = 5555;
	/**
	 * Set by startTimer and read by endTimer, so the logged time is only meaningful for the
	 * execute call that set both.
	 */
	private long lStartTime;
	private long lEndTime;

	public AdbClient(String host, ConnectionType connectionType){
		super(host, ADB_DEFAULT_PORT, connectionType);
	}
	
	public AdbClient(String host,  ConnectionType connectionType, int port){
		super(host, port, connectionType);
	}

	@Override
	public Process execute(String command, boolean sync) throws Exception {
		// Only NETWORKING connections do anything in connect; for USB and EMULATOR this call
		// returns at once.
		this.connect();
		this.startTimer();
		StringBuilder adbCommand = new StringBuilder();
		adbCommand.append("adb ");
		appendAddress(adbCommand);
		adbCommand.append(" shell ");
		adbCommand.append(command);
		// With sync false the process is only started here, so the time endTimer logs covers the
		// launch, not the command's run.
		Process p = runTimeExecute(adbCommand.toString(), sync);
		this.endTimer();
		return p;
	}

	@Override
	public Process execute(String command, int timeout) throws Exception {
		// Started without sync so that the timed wait below, not waitFor, decides how long to
		// block.
		Process p = this.execute(command, false);
		JaltatiaUiAutomatorUtils.waitForProcess(p, timeout);
		return p;
	}

	@Override
	public void setup() throws Exception {
		connect();
	}

	@Override
	public void teardown() throws Exception {
		disconnect();
	}

	@Override
	public Process upload(String from, String to, boolean sync) throws Exception {
		this.connect();
		StringBuilder adbCommand = new StringBuilder();
		adbCommand.append("adb ");
		this.appendAddress(adbCommand);
		adbCommand.append(" push ");
		adbCommand.append(from);
		adbCommand.append(" ");
		adbCommand.append(to);
		Process p = runTimeExecute(adbCommand.toString(), sync);
		return p;
	}
	
	/*
	 if timeout will reach and process will be still alive,
	 Timeout exception will be thrown
	 */
	@Override
	public Process upload(String from, String to, int timeout) throws Exception{
		// The same launch-then-wait pattern as execute(String, int), applied to "adb push".
		Process p = this.upload(from, to, false);
		JaltatiaUiAutomatorUtils.waitForProcess(p, timeout);
		return p;
	}

	@Override
	public Process download(String from, String to, boolean sync) throws Exception {
		this.connect();
		StringBuilder adbCommand = new StringBuilder();
		adbCommand.append("adb ");
		appendAddress(adbCommand);
		adbCommand.append(" pull ");
		adbCommand.append(from);
		adbCommand.append(" ");
		adbCommand.append(to);
		Process p = runTimeExecute(adbCommand.toString(), sync);
		return p;
	}
	
	/*
	 if timeout will reach and process will be still alive,
	 Timeout exception will be thrown
	 */
	@Override
	public Process download(String from, String to, int timeout) throws Exception {
		Process p = this.download(from, to, false);
		JaltatiaUiAutomatorUtils.waitForProcess(p, timeout);
		return p;
	}

	@Override
	public void resetClient() throws Exception {
		try{
			// startService runs in finally, so the server is started again even when kill-server
			// throws.
			stopService();
		}finally{
			startService();
		}
	}
	
	/**
	 * For NETWORKING the adb serial is "host:port", e.g. "<host>:5555" with the default port. For
	 * other types the host itself is used as the serial; an empty host names none, so adb uses its
	 * one device.
	 */
	private void appendAddress(StringBuilder adbCommand){
		if (this.getConnectionType() == ConnectionType.NETWORKING){
			adbCommand.append("-s ");
			adbCommand.append(getHost());
			adbCommand.append(":");
			adbCommand.append(getPort());
		}else if (!getHost().isEmpty()){
			adbCommand.append("-s ");
			adbCommand.append(getHost());
		}
	}
	
	
	private void endTimer() {
		this.lEndTime = new Date().getTime();
		logger.info("Execution time : "
				+ (this.lEndTime - this.lStartTime));

	}

	private void startTimer() {
		this.lStartTime = new Date().getTime();

	}

	public void connect() throws Exception {

		if (this.getConnectionType() == ConnectionType.NETWORKING) {
			// connect() does nothing for USB and EMULATOR connections, which adb reaches without
			// an "adb connect".
			boolean deviceConnected = false;
			try {
				deviceConnected = isDeviceConnected();
				if (!deviceConnected) {
					logger.info("Device is not connected, connecting now...");
					StringBuilder adbCommand = new StringBuilder();
					// host:port, the serial that the commands and disconnect use.
					adbCommand.append("adb connect ");
					adbCommand.append(getHost() + ":" + getPort());
					runTimeExecute(adbCommand.toString(), 180000);
					// After the pause the device list is read again, and only a "device" entry for
					// this host:port counts as connected; otherwise the method throws.
					Thread.sleep(5000);
					
					if (!isDeviceConnected()) {
						throw new Exception("AdbClient failed to connect to server, " + this);
					}
				}
			} catch (Exception ex) {
				// The exception is printed and then rethrown unchanged, so callers still see the
				// failure.
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * If working with wifi, disconnect device
	 * 
	 * @throws Exception
	 */
	public void disconnect() throws Exception {

		// Disconnects only when "adb devices" lists this host:port as a device; otherwise nothing
		// runs.
		if (this.getConnectionType() == ConnectionType.NETWORKING) {
			boolean deviceConnected = false;
			try {
				deviceConnected = isDeviceConnected();
				if (deviceConnected) {
					logger.info("Device is connected, disconnecting...");
					StringBuilder adbCommand = new StringBuilder();
					adbCommand.append("adb disconnect ");
					adbCommand.append(getHost() + ":" + getPort());
					runTimeExecute(adbCommand.toString(), 300000);
					Thread.sleep(5000);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/***
	 * Checks whether the host is listed by "adb devices";
	 * USB and emulator connections are always treated as connected
	 * 
	 * @return true if the device is connected
	 * @throws Exception
	 */
	private boolean isDeviceConnected() throws Exception {

		final String SHOW_DEVICES_CMD = "adb devices";
		boolean deviceConnected = false;

		ConnectionType connectionType = this.getConnectionType();
		// These types return true without running adb, so only NETWORKING ever reads the device
		// list.
		if (connectionType == ConnectionType.USB || connectionType == ConnectionType.EMULATOR){ 
			return true;
		}
		Process p = runTimeExecute(SHOW_DEVICES_CMD, 10000);
		BufferedReader input = new BufferedReader(new InputStreamReader(
				p.getInputStream()));

		String line;
		while ((line = input.readLine()) != null) {
			// Only this client's host:port serial, listed in the "device" state, counts as connected.
			if (line.equals(getHost() + ":" + getPort() + "\tdevice")) {
				deviceConnected = true;
				break;
			}
		}
		input.close();
		return deviceConnected;
	}
	
	 /**
	  * Starts the command without sync, then waits for it with the timeout; on TimeoutException
	  * adb is killed through recoverAdb, and the same exception is rethrown to the caller.
	  */
	 static Process runTimeExecute(String command , int timeout ) throws Exception{
		 Process p = runTimeExecute(command, false);
		 try{
			 JaltatiaUiAutomatorUtils.waitForProcess(p, timeout);
		 }catch(TimeoutException e){
			 logger.error("ADB timeout exception, recovering adb...");
			 recoverAdb();
			 throw e;
		 }
		 return p;
	 }

	static Process runTimeExecute(String command, boolean sync)
			throws Exception {
		logger.info("Executing command " + command);
        List<String> commandList = new ArrayList<String>();
        // Splits on single whitespace characters without interpreting quotes, so an argument
        // containing a space becomes several arguments. Consecutive spaces leave empty tokens,
        // which the loop skips: "adb  devices" becomes ["adb", "devices"].
        String[] splitString = command.split("\\s");
				for (int i=0; i<splitString.length; i++){
					logger.info(splitString[i]);
					if (splitString[i].trim().equals(""))
						continue;
                commandList.add(splitString[i]);
}

		final  ProcessBuilder pb = new ProcessBuilder(commandList);
		// The process is wrapped by drained straight away, so its standard output is collected
		// before any wait below.
		final Process p = drained(pb.start());
		if (sync){
			logger.warn("Executing remote command with sync=true, consider using timeout instead");
		// Only with sync true does this method block; a non-zero exit logs each line of standard
		// error and then throws.
		int retVal = p.waitFor();
		if (retVal != 0) {
			BufferedReader errorReader = new BufferedReader(
					new InputStreamReader(p.getErrorStream()));
			String line = errorReader.readLine();
			
			while (line != null) {
				logger.info(line);
				line =errorReader.readLine();
			}
             	throw new Exception("Error executing command " + command + ", return value=" + retVal);
		}
		}
		return p;
	}

	/**
	 * Reads the process's standard output while it runs, so that a command printing more than the
	 * pipe holds does not block on it. The returned process gives that output once it has ended.
	 */
	private static Process drained(final Process process) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The thread copies standard output until end of stream; an IOException stops the copy and
		// keeps only what was read so far.
		final Thread drain = new Thread(() -> {
			try {
				process.getInputStream().transferTo(output);
			} catch (IOException ignore) {
			}
		});
		// As a daemon, a drain thread that is still blocked does not keep the JVM running.
		drain.setDaemon(true);
		drain.start();
		return new Process() {
			@Override
			public InputStream getInputStream() {
				try {
					// Blocks until the drain thread reaches end of stream. If interrupted, the
					// flag is restored and the bytes captured so far are returned. Each call
					// returns a new stream over the same bytes.
					drain.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return new ByteArrayInputStream(output.toByteArray());
			}

			@Override
			public OutputStream getOutputStream() {
				return process.getOutputStream();
			}

			@Override
			public InputStream getErrorStream() {
				return process.getErrorStream();
			}

			@Override
			public int waitFor() throws InterruptedException {
				return process.waitFor();
			}

			@Override
			public int exitValue() {
				return process.exitValue();
			}

			@Override
			public void destroy() {
				process.destroy();
			}
		};
	}

	@Override
	public String toString() {
		return "AdbClient , Super [" + super.toString() + "]";
	}

	public static void startService() throws Exception{
		String startServiceCommand = "adb start-server";
		try{
			logger.info("Running adb start-server");
			runTimeExecute(startServiceCommand, 180000);
		}catch(TimeoutException e){
			logger.warn("Adb start server timeout, recover adb...");
			// A timeout here kills adb and is not rethrown, so resetClient can still complete.
			recoverAdb();
		}
	}
	
	public static void stopService() throws Exception{
		logger.info("Running adb kill-server");
		String stopServiceCommand = "adb kill-server";
		try{
			runTimeExecute(stopServiceCommand, 180000);
		}catch(TimeoutException e){
			logger.warn("Adb stop server timeout, recover adb...");
			recoverAdb();
		}
		// The pause gives adb time to exit before a following start-server.
		Thread.sleep(5000);
	}
	
	/*
	 * Try to recover by killing adb process
	 */
	private static void recoverAdb() throws Exception {
		logger.warn("Recover adb process by killing it !");
		String osName = System.getProperty("os.name");
		// Recovery needs os.name to be exactly "Linux"; on any other system only a log line is
		// written.
		if (osName.equals("Linux")){
			recoverAdbOnLinux();
		}else{
			logger.info("Not a Linux operating system (=" + osName + "), could not apply recovery...");
		}
	}

	private static void recoverAdbOnLinux() throws IOException, InterruptedException {
		String osName = System.getProperty("os.name");
		if (osName.equals("Linux")){
		System.out.println("Operating system = Linux");
		List<String> commandList = new ArrayList<String>();
		// "killall -9 adb" ends every adb process on the machine. Exit code 0 is logged as a kill
		// and any other code as adb not running.
		commandList.add("killall");
		commandList.add("-9");
		commandList.add("adb");

		final ProcessBuilder pb = new ProcessBuilder(commandList);
		final Process p = pb.start();
		int retVal = p.waitFor();
		if (retVal == 0)
			logger.info("adb process killed succesfully");
		else{
			logger.warn("adb process was not running...");
		}
		}else{
			logger.warn("Unsupport operating system = "+osName);
		}
	}


}
