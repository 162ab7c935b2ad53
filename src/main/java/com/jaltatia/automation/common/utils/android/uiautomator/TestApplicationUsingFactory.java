package com.jaltatia.automation.common.utils.android.uiautomator;

import com.jaltatia.automation.common.utils.remoteConnections.AdbClient;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

import java.util.Scanner;

/**
 * Runs the same device checks as TesterApplication, but builds every device, selector and object
 * through a UiAutomatorFactory. Only the static block ties it to a concrete implementation.
 */
public class TestApplicationUsingFactory {
	
	/**
	 * When true, projectDay opens the menu and the sequential run after it is never reached.
	 */
	private static final boolean INTERACTIVE_MODE = true;

	private static UiAutomatorFactory uiAutomatorFactory = null;
	
	static{
		// This single factory, and with it the USB connection, is shared by every test in this
		// class.
		uiAutomatorFactory = new JaltatiaUiautomatorFactory (new AdbClient("", RemoteConnection.ConnectionType.USB, 5555));
	}
	
	public static void main(String[] args) throws Exception {
		projectDay();
		System.out.println("Finished");
	}
	
	private static void waitForEnter() {
		if (!INTERACTIVE_MODE) {
			return;
		}
		System.out.println("\n ===== Click on any key to start test =====");
		// Lines are read until one is empty and any typed text is discarded, so only Enter alone
		// starts the test. A closed input stream makes nextLine throw.
		Scanner sc = new Scanner(System.in);
		while (!sc.nextLine().equals("")); 
	}
	
	/**
	 * A way to perform the tests individually via menu for development/debug purpose
	 * @throws Exception
	 */
	private static void interactiveMenu() throws Exception {
		// The loop has no exit and ends only when a test throws. A non-integer entry leaves choice
		// at 0, which the default case also rejects.
		while(true) {
			displayMenu();
			System.out.println("\nPlease select your choice");
			Scanner sc = new Scanner(System.in);
			boolean isValidInput = true;
			int choice = 0;
			try {
				choice = sc.nextInt();
			} catch(Throwable t) {
				isValidInput = false;
			}
			switch (choice) {
			    case 1: 
			    	init();
			        break;
			    case 2: 
			    	changeBrightness();
			        break;
			    case 3: 
			    	wifeiSettingTriggerFromBar();
			        break;
			    case 4: 
			    	testBrowser();
			        break;
			    case 5: 
			    	switchIcons();
			        break;
			    default:
			    	isValidInput = false;
			}
			if (isValidInput) {
				continue;
			}
			System.out.println("Invalid input, please try again...");		
		}
	}
	
	static void displayMenu() {
		System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n========== Menu ===========");
		System.out.println("1) Wakeup/sleep Lock/unlock ");
		System.out.println("2) Change brightness");
		System.out.println("3) Bars and wifi setting");
		System.out.println("4) Browser ");
		System.out.println("5) Switch icons location");
	}
	
	private static void projectDay() throws Exception {
		if (INTERACTIVE_MODE) {
			interactiveMenu();
			return;
		}
		
		init(); 
		changeBrightness(); 
		wifeiSettingTriggerFromBar();
		testBrowser(); 
		switchIcons();
	}
	
	private static void testBrowser() throws Exception {
		System.out.println("===================================================");
		System.out.println("======== Test testBrowser =========================");
		System.out.println("===================================================");
		System.out.println(" Functionlities: ");
		System.out.println(" (*) Lanuching application");
		System.out.println(" (*) Setting input text");
		System.out.println(" (*) Interaction with software keyboard");
		System.out.println(" (*) Misc button pressing (back, etc...)");
		waitForEnter();
		
		// Unlock before pressing Home so the launcher lookup happens on the home screen rather
		// than the lock screen.
		wakeUpIfNeeded();
		
		BaseUiDevice uiDevice = uiAutomatorFactory.createUiDevice();

		// First we need to go to application list
		uiDevice.pressHome();
		
		BaseUiSelector browserSelector = uiAutomatorFactory.createUiSelector()
											.className("android.widget.TextView")
											.packageName("com.android.launcher")
											.text("Browser");
		
		BaseUiObject browser = uiAutomatorFactory.createUiObject(browserSelector);

		// This will launch the browser. After the clicking the button we must wait for the page to load
		browser.clickAndWaitForNewWindow();
		Thread.sleep(1000);

		// Now fill url line
		BaseUiSelector addressLineSelector = uiAutomatorFactory.createUiSelector()
				.className("android.widget.EditText");
		BaseUiObject addressLine = uiAutomatorFactory.createUiObject(addressLineSelector);
		addressLine.setText("http://203.0.113.10/utils/src/");
		
		Thread.sleep(2000);
		
		// This will hide keyboard
		uiDevice.click(1200, 500);
		Thread.sleep(2000);
		
		// We back twice - first back will close keyboard, second one will browser itself
		uiDevice.pressBack();
		Thread.sleep(1000);
		uiDevice.pressBack();		
	}
	
	private static void init() throws Exception {
		
	}

	private static void switchIcons() throws Exception {

	}

	private static void changeBrightness() throws Exception {

		
	}

	private static void wifeiSettingTriggerFromBar() throws Exception {

	}
	
	
	
   private static void pressClock() throws Exception {

	 }
   
   /**
    * Handling the situation where screen is off. We will unlock the device by swipe
    * @throws Exception
    */
   private static void wakeUpIfNeeded() throws Exception {
	   BaseUiDevice uiDevice =  uiAutomatorFactory.createUiDevice();
	   // An already lit screen returns at once, even if it is still locked.
	   if (uiDevice.isScreenOn()) {
		   return; 
	   }

	   // The screen is locked
	   uiDevice.wakeUp();
	   
	   // First lock button
	   BaseUiSelector lockButtonSelector = uiAutomatorFactory.createUiSelector()
										.className("android.view.View")
										.packageName("android");
	   BaseUiObject lockButton = uiAutomatorFactory.createUiObject(lockButtonSelector);
	   // The swipe is skipped when no such view is shown, so such a screen is only woken.
	   if (lockButton.exists()) {
		   lockButton.swipeRight(8);
	   }
   }

}
