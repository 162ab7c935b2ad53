/*
 * Pairs one numeric selector type code with its value, an Object that holds a String, Integer or
 * Boolean depending on the type, or null for a child entry.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

public class JaltatiaUiSelectorAttribute
{
	private int selectorType;
	private Object selectorValue;

	public JaltatiaUiSelectorAttribute()
	{
	}
	public JaltatiaUiSelectorAttribute(int selectorType, Object selectorValue)
	{
		this.selectorType = selectorType;
		this.selectorValue = selectorValue;
	}

	public int getSelectorType()
	{
		return selectorType;
	}
	public void setSelectorType(int selectorType)
	{
		this.selectorType = selectorType;
	}

	public Object getSelectorValue()
	{
		return selectorValue;
	}
	public void setSelectorValue(Object selectorValue)
	{
		this.selectorValue = selectorValue;
	}

	/**
	 * Used as-is in JaltatiaUiSelector's error log and toString.
	 */
	public String toString() {
		return "Type: " + selectorType+",Value:"+selectorValue;
	}
}
