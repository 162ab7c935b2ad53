package com.jaltatia.automation.common.utils.android.uiautomator;

import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

/**
 * An entry point to all the UiAutomator concepts 
 *
 */
public abstract class UiAutomatorFactory {
	

	/**
	 * Stays null until the constructor sets it, and can be replaced later through the setter.
	 */
	private RemoteConnection remoteConnection = null;
	
	public UiAutomatorFactory(RemoteConnection remoteConnection) {
		// The constructor goes through the setter, so a subclass override of setRemoteConnection
		// runs here, before that subclass's own fields are initialised.
		setRemoteConnection(remoteConnection);
	}
	
	public RemoteConnection getRemoteConnection() {
		return this.remoteConnection;
	}
	
	public void setRemoteConnection(RemoteConnection remoteConnection) {
		this.remoteConnection = remoteConnection;
	}
	
	/**
	 * Create an UiObject for the specified selector
	 * @param uiSelector
	 * @return
	 */
	public abstract BaseUiObject createUiObject(BaseUiSelector uiSelector);	
	
	/**
	 * Create a generic selector
	 * @return
	 */
	public abstract BaseUiSelector createUiSelector();
	
	/**
	 * Create an access point for the device
	 * @return
	 */
	public abstract  BaseUiDevice createUiDevice();
	
	/**
	 * Creates an UiCollection from the specified selector. 
	 * Embedding the value in the generic UiObject, to be parsed/implemented by sub factories
	 * @param uiSelector
	 * @return
	 */
	public abstract BaseUiObject createUiCollection(BaseUiSelector uiSelector);
	
	/**
	 * Creates an UiScrollable access point with the specified selector. The same selector
	 * will also be used for the child elements of this ViewGroup (scrolling container). 
	 * @param uiSelector
	 * @return
	 */
	public abstract BaseUiScrollable createUiScrollable(BaseUiSelector uiSelector);
}
