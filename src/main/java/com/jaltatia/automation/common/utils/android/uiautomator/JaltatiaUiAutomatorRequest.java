package com.jaltatia.automation.common.utils.android.uiautomator;

/**
 * One operation for the device's service: the object that runs it, its name and its parameters.
 */
public class JaltatiaUiAutomatorRequest {

	private JaltatiaUiAutomatorBase obj;
	private String operation;
	private Object[] parameters;

	public JaltatiaUiAutomatorBase getObj() {
		return obj;
	}

	public void setObj(JaltatiaUiAutomatorBase obj) {
		this.obj = obj;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Object[] getParameters() {
		return parameters;
	}

	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}
}
