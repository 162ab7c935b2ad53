/*
 * Wraps one request result, keeping BaseObject results and plain values in separate fields;
 * getReturnValue returns whichever is set and prefers the plain value.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JaltatiaUiAutomatorResponse {
	
	private static final Logger logger = LogManager.getLogger(JaltatiaUiAutomatorResponse.class);

	private Object returnValue = null;
	private BaseObject baseReturnObject = null;
	
	public JaltatiaUiAutomatorResponse(Object returnValue){
		setReturnValue(returnValue);
	}
	
	public Object getReturnValue(){
		if(returnValue == null && baseReturnObject == null)
			return null;
		
		return returnValue != null ? returnValue : baseReturnObject;		
	}
	
	/**
	 * A BaseObject clears returnValue, but a plain value leaves any earlier baseReturnObject set;
	 * getReturnValue still returns the plain value because it is checked first.
	 */
	public void setReturnValue(Object returnValue){
		if(returnValue instanceof BaseObject){
			logger.info("in method setReturnValue, return Value is intance of BaseREturnObject");
			this.baseReturnObject = (BaseObject)returnValue;
			this.returnValue = null;
		}
		else{
			this.returnValue = returnValue;
		}	
	}
}
