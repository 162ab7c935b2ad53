/*
 * Works out once, when the class loads, which family of operating system the JVM runs on, from the
 * os.name property; getType then returns that cached value.
 */
package com.jaltatia.automation.utils;

public final class OperatingSystem {

	public enum Type{Windows, MacOS, Linux, Other};
	private static Type type = null;
	static {initType();}
	
	/**
	 * Gets the operating system type
	 * @return
	 */
	public static Type getType() {
		return type;
	}
	
	/**
	 * Initializes the operating system type
	 */
	private static void initType() {

		// If os.name is missing, "unknown" is used, which ends as Other. Lower-casing makes the
		// checks below ignore case.
		String osName = System.getProperty("os.name", "unknown").toLowerCase();
		// This check must come first, because "darwin" contains "win" and would otherwise be
		// matched as Windows.
		if (osName.indexOf("mac") >= 0 || osName.indexOf("darwin") >= 0) {
			type = Type.MacOS;
		}
		else if (osName.indexOf("win") >= 0) {
			type = Type.Windows;
		}
		else if (osName.indexOf("nux") >= 0) {
			type = Type.Linux;
		}
		else {
			type = Type.Other;
		}
	}
}
