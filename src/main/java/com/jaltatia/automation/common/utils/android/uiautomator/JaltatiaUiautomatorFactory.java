/*
 * Implements UiAutomatorFactory by building the Jaltatia object, collection, scrollable, selector
 * and device classes from the connection the base class keeps. Selector-taking methods check the
 * type before building anything. Objects, collections and scrollables are new on every call, while
 * the device is made on first request and then reused.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

/**
 * Creates the Jaltatia implementations, all sharing the connection given to the constructor. Every
 * factory method that takes a selector accepts only JaltatiaUiSelector.
 */
public class JaltatiaUiautomatorFactory extends UiAutomatorFactory
{
	/**
	 * Null until createUiDevice is first called; afterwards every call returns this same instance.
	 */
	private JaltatiaUiDevice jaltatiaUiDevice = null;

	public JaltatiaUiautomatorFactory(RemoteConnection remoteConnection)
	{
		super(remoteConnection);
	}

	private JaltatiaUiDevice getJaltatiaUiDevice()
	{
		if(jaltatiaUiDevice == null)
		{
			jaltatiaUiDevice = new JaltatiaUiDevice(getRemoteConnection());
		}
		return jaltatiaUiDevice;
	}

	@Override
	public BaseUiObject createUiObject(BaseUiSelector selector)
	{
		// instanceof is false for null, so a null selector is rejected here too.
		if(!(selector instanceof JaltatiaUiSelector))
		{
			throw new IllegalArgumentException("BaseUiSelector is not of type JaltatiaUiSelector");
		}
		return new JaltatiaUiObject(getRemoteConnection(), (JaltatiaUiSelector)selector);
	}

	@Override
	public BaseUiSelector createUiSelector()
	{
		return new JaltatiaUiSelector();
	}

	@Override
	public BaseUiDevice createUiDevice()
	{
		return getJaltatiaUiDevice();
	}

	@Override
	public BaseUiObject createUiCollection(BaseUiSelector selector)
	{
		if(!(selector instanceof JaltatiaUiSelector))
		{
			throw new IllegalArgumentException("BaseUiSelector is not of type JaltatiaUiSelector");
		}
		// Returned through the BaseUiObject type, not a separate collection interface.
		return new JaltatiaUiCollection(getRemoteConnection(), (JaltatiaUiSelector) selector);
	}

	@Override
	public BaseUiScrollable createUiScrollable(BaseUiSelector selector)
	{
		if(!(selector instanceof JaltatiaUiSelector))
		{
			throw new IllegalArgumentException("BaseUiSelector is not of type JaltatiaUiSelector");
		}
		return new JaltatiaUiScrollable(getRemoteConnection(), (JaltatiaUiSelector) selector);
	}

}
