package com.jaltatia.automation.common.utils.remoteConnections;

/**
 * Base for device connections. It holds host, port and connection type; subclasses run commands
 * and transfer files, returning the started Process.
 */
public abstract class RemoteConnection {
	
	private static final long serialVersionUID = 1L;
	private String host;
	public enum ConnectionType{NETWORKING, USB, EMULATOR};
	/**
	 * Stays 0 only until construction, because the constructor always assigns it.
	 */
	private int port = 0;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	private ConnectionType connectionType;
	
	/**
	 * Package-private, so only subclasses in this package can extend the class.
	 */
	RemoteConnection(String host, int port, ConnectionType connectionType){
		this.host = host;
		this.port = port;
		this.connectionType = connectionType;
	}
	
	public String getHost() {
		return host;
	}

	/**
	 * AdbClient reads host, port and type on every call, so changes here affect the next command
	 * built.
	 */
	public void setHost(String host) {
		this.host = host;
	}
	
	public ConnectionType getConnectionType(){
		return this.connectionType;
	}
	
	public void setConnectionType(ConnectionType connectionType){
		this.connectionType = connectionType;
	}
	
	/**
	 * Close the client agent from the DUT, and start a new one
	 */
	public  abstract void resetClient() throws Exception;
	
	/**
	 * Connect to remoteConnections
	 * @throws Exception
	 */
	public abstract void setup() throws Exception;
	
	/**
	 * Disconnect from device
	 * @throws Exception
	 */
	public abstract void teardown() throws Exception;
	
	/**
	 * Run command on device
	 * @param command
	 * @return
	 * @throws Exception
	 */
	public abstract Process execute(String command, boolean sync) throws Exception;
	
	/**
	 * Executing a remoteConnections command with timeout
	 * @param command
	 * @param timeout
	 * @return
	 * @throws Exception if failed 
	 */
	public abstract Process execute(String command, int timeout) throws Exception;
	
	/**
	 * Upload a file to a remoteConnections client
	 * @param from
	 * @param to
	 * @throws Exception
	 */
	public abstract Process upload(String from, String to, boolean sync) throws Exception;
	
	/**
	 * Upload file to remoteConnections client with timeout
	 * @param from
	 * @param to
	 * @param timeout
	 * @throws Exception
	 */
	public abstract Process upload(String from, String to, int timeout) throws Exception;
	
	
	/**
	 * Download file from remoteConnections client
	 * @param from
	 * @param to
	 * @throws Exception
	 */
	public abstract Process download(String from, String to, boolean sync) throws Exception;
	
	/**
	 * Download file from remoteConnections client with timeout
	 * @param from
	 * @param to
	 * @param timeout
	 * @throws Exception
	 */
	public abstract Process download(String from, String to, int timeout) throws Exception;

	@Override
	public String toString() {
		return "RemoteConnection [host=" + host + ", port=" + port + ", connectionType=" + connectionType + "]";
	}
}
