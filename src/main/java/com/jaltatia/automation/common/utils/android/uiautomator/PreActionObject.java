/*
 * Bundles a UI object, its selector, an action name and its parameters into one holder with
 * package-private fields and no methods beyond the constructor.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public class PreActionObject {	
	JaltatiaUiAutomatorBase jaltatiaUiObject   = null;
	JaltatiaUiSelector jaltatiaUiSelector 	 = null;	
	String action 						 = null;
	Object[] parameters                  = null;
	
	public PreActionObject(JaltatiaUiObject jaltatiaUiObject,
						   JaltatiaUiSelector jaltatiaUiSelector,
						   String action,
						   Object[] parameters) {
		this.jaltatiaUiObject = jaltatiaUiObject;
		this.jaltatiaUiSelector = jaltatiaUiSelector;
		this.action = action;		
		this.parameters = parameters;
	}         
}
