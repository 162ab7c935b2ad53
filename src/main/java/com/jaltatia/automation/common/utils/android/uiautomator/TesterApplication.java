/*
 * Drives Android UI checks by building the selector, object, scrollable and device classes
 * directly over one shared network ADB connection, with no factory in between. main clicks one
 * element chosen by an XPath expression. The other public static methods are standalone scenarios:
 * a click by path, a custom operation, a parent-relative lookup, a list scroll, and the full
 * projectDay run. projectDay either shows the numbered menu or, since INTERACTIVE_MODE is false,
 * runs five tests in a fixed order. Each test prints a banner, calls wakeUpIfNeeded and acts on
 * the screen through text, class and package selectors, fixed coordinates and sleeps. Every test
 * creates its own device and object instances, all bound to remoteConnection.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.jaltatia.automation.common.utils.remoteConnections.AdbClient;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

import java.util.Scanner;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The application which use all the UiAutomator framework
 *
 */
public class TesterApplication {
	
	/**
	 * Log4j logger used by the entry methods for their completion messages, while the tests and
	 * the menu print to System.out.
	 */
	private static final Logger logger = LogManager.getLogger(TesterApplication.class);

	/**
	 * False, so projectDay runs the fixed sequence and the menu loop is reached only if this
	 * constant is changed.
	 */
	private static final boolean INTERACTIVE_MODE = false; 
	/**
	 * Every test in this class shares this one network connection. The system property
	 * device.host points it at another device.
	 */
	private static final RemoteConnection remoteConnection = new AdbClient(System.getProperty("device.host", "203.0.113.18"), RemoteConnection.ConnectionType.NETWORKING, 5555);
	
	
	public static void main(String[] args) throws Exception {
		// Matches any node element whose text attribute is exactly New Conversation, written in
		// the XPath form of a UI hierarchy dump.
		String xpathExpression = "//node[@text='New Conversation']";
		JaltatiaUiSelector uiSelector = new JaltatiaUiSelector().xpath(xpathExpression);
		
		// The object only pairs the selector with the shared connection; the click below is what
		// acts on the device.
		JaltatiaUiObject uiObject = new JaltatiaUiObject(remoteConnection, uiSelector);	

		uiObject.click();
		logger.info("After xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	}
	
	public static void mainxx(String[] args) throws Exception {	
		String path = "0,0,0,0,1,0,0,0,1,0,0";
		// The comma-separated string is handed to path() as it stands, and the selector decides
		// how it is matched.
		JaltatiaUiSelector uiSelector = new JaltatiaUiSelector().path(path);
		JaltatiaUiObject uiObject = new JaltatiaUiObject(remoteConnection, uiSelector);	

		uiObject.click();
		logger.info("After xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	}
	
	public static void mainxxxxx(String[] args) throws Exception {
		JaltatiaUiSelector uiSelector = new JaltatiaUiSelector().text("xxx");
		
		JaltatiaUiObject uiObject = new JaltatiaUiObject(remoteConnection, uiSelector);	
		
		// customOperation runs on whatever element has the text xxx; nothing in this method
		// prepares the screen first.
		uiObject.customOperation();
		logger.info("After xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	}
	
	public static void mainnnn(String[] args) throws Exception {
		
		// Since INTERACTIVE_MODE is false, this runs all five tests in order and logs Finished
		// only if none of them throws.
		projectDay();
		logger.info("Finished");
	}
	
	public static void getFromParent() throws Exception {
		JaltatiaUiSelector uiSelector = new JaltatiaUiSelector().text("Google");
		
		JaltatiaUiObject uiObject = new JaltatiaUiObject(remoteConnection, uiSelector);
		JaltatiaUiSelector parentChildSelector = new JaltatiaUiSelector().text("Clock");
		
		// Clock is looked up relative to the parent of the element reading Google, so the two are
		// expected to sit under the same parent view; the element found is then clicked.
		JaltatiaUiObject clock = uiObject.getFromParent(parentChildSelector);
		
		clock.click();
		
	}
	
	public static void mainxxx(String[] args) throws Exception {	
		// Selects the ListView at index 0 in the contacts package. The scrollable built from it is
		// scrolled with scrollToEnd, passing 1000.
		JaltatiaUiSelector uiSelector = new JaltatiaUiSelector().className("android.widget.ListView").packageName("com.android.contacts").index(0);
		JaltatiaUiScrollable uiScrollable = new JaltatiaUiScrollable(remoteConnection, uiSelector);
		
		uiScrollable.scrollToEnd(1000);
	}
	
	
	private static void waitForEnter() {
		// Returns without reading any input in either mode, so tests continue straight on from
		// their banners.
		if (!INTERACTIVE_MODE) {
			return;
		}
		
	}
	
	/**
	 * A way to perform the tests individually via menu for development/debug purpose
	 * @throws Exception
	 */
	private static void interactiveMenu() throws Exception {
		// The loop has no exit of its own and ends only when a test throws out of it.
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
			// Choices 1 to 5 follow the order printed by displayMenu; every other value goes to
			// default.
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
		// The newlines push earlier output up the console before the menu is drawn.
		System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n========== Menu ===========");
		System.out.println("1) Wakeup/sleep Lock/unlock ");
		System.out.println("2) Change brightness");
		System.out.println("3) Bars and wifi setting");
		System.out.println("4) Browser ");
		System.out.println("5) Switch icons location");
	}
	
	private static void projectDay() throws Exception {
		// With the constant false, control always falls through to the fixed sequence below, and
		// an exception from any test skips the rest.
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
		
		// Runs before Home is pressed, so a dark screen is woken and swiped first.
		wakeUpIfNeeded();
		
		// Each test builds its own device instance over the shared connection, separate from the
		// one wakeUpIfNeeded just used.
		JaltatiaUiDevice uiDevice = new JaltatiaUiDevice(remoteConnection);

		// First we need to go to application list
		uiDevice.pressHome();
		
		// Class, launcher package and text must all match, so only the launcher's Browser label is
		// clicked.
		JaltatiaUiSelector browserSelector = new JaltatiaUiSelector()
											.className("android.widget.TextView")
											.packageName("com.android.launcher")
											.text("Browser");
		
		JaltatiaUiObject browser = new JaltatiaUiObject(remoteConnection, browserSelector);

		// This will launch the browser. After the clicking the button we must wait for the page to load
		browser.clickAndWaitForNewWindow();
		// A fixed pause on top of the window wait lets the page finish loading before the address
		// field is searched for.
		Thread.sleep(1000);

		// Now fill url line
		JaltatiaUiSelector addressLineSelector = new JaltatiaUiSelector()
				.className("android.widget.EditText");
		// Any EditText matches this selector, so it relies on the address bar being the field that
		// is found.
		JaltatiaUiObject addressLine = new JaltatiaUiObject(remoteConnection, addressLineSelector);
		addressLine.setText("http://203.0.113.10/utils/src/");
		
		Thread.sleep(2000);
		
		// This will hide keyboard
		uiDevice.click(1200, 500);
		// The tap at (1200, 500) is a fixed screen point tied to the screen size the test targets.
		// The pause lets the keyboard close.
		Thread.sleep(2000);
		
		// We back twice - first back will close keyboard, second one will browser itself
		uiDevice.pressBack();
		// Spacing the two back presses lets the first take effect before the second reaches the
		// browser.
		Thread.sleep(1000);
		uiDevice.pressBack();		
	}

	private static void init() throws Exception {
		System.out.println("===================================================");
		System.out.println("======== Test Init ================================");
		System.out.println("===================================================");
		System.out.println(" Functionlities: ");
		System.out.println(" (*) HW - Checking screen status ");
		System.out.println(" (*) HW - Wakeup device");
		System.out.println(" (*) HW - Sleep device");
		System.out.println(" (*) HW - Swiping");
		System.out.println(" (*) SW - Searching for elements on the screens");
		System.out.println(" (*) SW - Searching for existence of ");
		waitForEnter();

		
		JaltatiaUiDevice uiDevice = new JaltatiaUiDevice(remoteConnection);
		// Unlike wakeUpIfNeeded, init goes on to look for the lock view even when the screen was
		// already on.
		if (!uiDevice.isScreenOn()) {
			uiDevice.wakeUp();
		}

		// The lock view is matched only by View class and android package, with no text to narrow
		// it.
		JaltatiaUiSelector lockButtonSelector = new JaltatiaUiSelector()
											.className("android.view.View")
											.packageName("android");
		
		JaltatiaUiObject lockButton = new JaltatiaUiObject(remoteConnection, lockButtonSelector);
		
		if (lockButton.exists()) {
			// This wait runs only after exists() has already returned true.
			lockButton.waitForExists(10);
			lockButton.swipeRight(8);
		}
		
		
		// Sleeping and waking brings the lock back for a second swipe, which reuses lockButton
		// without checking that it exists again.
		uiDevice.sleep();
		uiDevice.wakeUp();
		lockButton.swipeRight(8);
		
		// The test ends on the launcher.
		uiDevice.pressHome();
	}

	private static void switchIcons() throws Exception {
		System.out.println("===================================================");
		System.out.println("======== Test switchIcons =========================");
		System.out.println("===================================================");
		System.out.println(" Functionlities: ");
		System.out.println(" (*) SW - Searching element coordination on the screen");
		System.out.println(" (*) HW - Drag & Drop");
		waitForEnter();
		
		wakeUpIfNeeded();

	    JaltatiaUiDevice uiDevice = new JaltatiaUiDevice(remoteConnection);
	    // Home is pressed first so both icon lookups search the launcher.
	    uiDevice.pressHome();

		// Get the coordinates of Google region
		JaltatiaUiSelector googleIconSelector = new JaltatiaUiSelector()
											.className("android.widget.TextView")
											.text("Google");

		JaltatiaUiObject googleIcon = new JaltatiaUiObject(remoteConnection, googleIconSelector);
		// Bounds are captured before either drag, so both drags use the icons' starting positions.
		JaltatiaRect googleIconCordination = googleIcon.getBounds();

		// Get the coordinates of Movie Studio region
		JaltatiaUiSelector movieStudioSelector = new JaltatiaUiSelector()
				.className("android.widget.TextView")
				.text("Movie Studio");

		JaltatiaUiObject movieStudio = new JaltatiaUiObject(remoteConnection, movieStudioSelector);
		JaltatiaRect movieStudioCordination = movieStudio.getBounds();

		// Drags from the centre of the Google icon to the centre of the Movie Studio icon, with
		// 500 passed as the last argument to both drags.
		uiDevice.drag(googleIconCordination.centerX(), googleIconCordination.centerY(), movieStudioCordination.centerX(), movieStudioCordination.centerY(), 500);
		
		// The return drag starts at the fixed point (200, 200) and ends at the centre Google had
		// before the first drag.
		uiDevice.drag(200, 200, googleIconCordination.centerX(), googleIconCordination.centerY(), 500);		
	}

	private static void changeBrightness() throws Exception {
		System.out.println("===================================================");
		System.out.println("======== Test changeBrightness ====================");
		System.out.println("===================================================");
		System.out.println(" Functionlities: ");
		System.out.println(" (*) HW - Pressing buttons (home, etc...)");
		System.out.println(" (*) HW - Swiping between pages");
		System.out.println(" (*) SW - Launching application (setting application)");
		System.out.println(" (*) SW - Navigation through menues by filter on text");
		System.out.println(" (*) SW - Checking/Unchecking checkboxes");
		System.out.println(" (*) SW - Sliding bars");
		System.out.println(" (*) SW - Software button clicking (base on text)");
		waitForEnter();
		
		wakeUpIfNeeded();

	    JaltatiaUiDevice uiDevice = new JaltatiaUiDevice(remoteConnection);
	    uiDevice.pressHome();

	    // A second Home press, then a 2-second pause, lets the launcher settle before the swipe.
	    uiDevice.pressHome();
	    
	    Thread.sleep(2000);

	    // Swipes 100 pixels to the right along y 200, from x 200 to x 300, to change launcher page
	    // before Settings is searched for.
	    uiDevice.swipe(200, 200, 300, 200, 3);
	    
	    JaltatiaUiSelector settingIconSelector = new JaltatiaUiSelector()
	    									.packageName("com.android.launcher")
	    									.text("Settings");

	    JaltatiaUiObject settingIcon = new JaltatiaUiObject(remoteConnection, settingIconSelector);
	    settingIcon.click();

	    //Select Display
	    JaltatiaUiSelector displaySelector = new JaltatiaUiSelector()
	    									.packageName("com.android.settings")
	    									.text("Display");

	    JaltatiaUiObject display = new JaltatiaUiObject(remoteConnection, displaySelector);
	    display.click();

	    // Select Brightness
	    JaltatiaUiSelector brightnessSelector = new JaltatiaUiSelector()
	    									.packageName("com.android.settings")
	    									.text("Brightness")
	    									.className("android.widget.TextView");

	    JaltatiaUiObject brightness = new JaltatiaUiObject(remoteConnection, brightnessSelector);
	    brightness.click();

	    // Check or uncheck ''Automatic brightness"
	    JaltatiaUiSelector brightnessCheckboxSelector = new JaltatiaUiSelector()
	    									.packageName("com.android.settings")
	    									.text("Automatic brightness")
	    									.className("android.widget.CheckBox");

	    JaltatiaUiObject brightnessCheckbox = new JaltatiaUiObject(remoteConnection, brightnessCheckboxSelector);
	    // Assuming a click toggles the box, both branches end unchecked. Checked takes one click
	    // to become unchecked; unchecked takes two, going through checked and back.
	    if (brightnessCheckbox.isChecked()) {
		    brightnessCheckbox.click();
	    } else {
		    brightnessCheckbox.click();
		    brightnessCheckbox.click();
	    }

	    // Move brightness bars
	    JaltatiaUiSelector seekBarSelector = new JaltatiaUiSelector().packageName("com.android.settings").className("android.widget.SeekBar");
		// Any SeekBar in the settings package matches. The right then left swipes move the slider
		// and return it.
		JaltatiaUiObject seekBar = new JaltatiaUiObject(remoteConnection, seekBarSelector);

	    seekBar.swipeRight(3);
	    seekBar.swipeLeft(3);

	    JaltatiaUiSelector okButtonSelector = new JaltatiaUiSelector()
	    									.packageName("com.android.settings")
	    									.text("OK")
	    									.className("android.widget.Button");

	    // Confirm the dialaog
	    JaltatiaUiObject okButton = new JaltatiaUiObject(remoteConnection, okButtonSelector);
	    // Closes the brightness dialog before back and Home leave the settings app.
	    okButton.click();

	    uiDevice.pressBack();
	    
	    uiDevice.pressHome();		
	}

	private static void wifeiSettingTriggerFromBar() throws Exception {
		System.out.println("===================================================");
		System.out.println("======== Test changeBrightness ====================");
		System.out.println("===================================================");
		System.out.println(" Functionlities: ");
		System.out.println(" (*) HW - Clicking on bars");
		System.out.println(" (*) SW - Interation with expanding view/notification area");
		System.out.println(" (*) SW - Synchronozied navigation through pages (wait till open)");
		waitForEnter();
		
		wakeUpIfNeeded();
		
	    JaltatiaUiDevice uiDevice = new JaltatiaUiDevice(remoteConnection);

	    // A fixed tap at (1150, 770) aimed at the bar area in the banner. The 2-second sleep lets
	    // it expand before the network entry is searched for.
	    uiDevice.click(1150, 770);
	    Thread.sleep(2000);

	    // The network entry is matched inside the systemui package by its text.
	    JaltatiaUiSelector wifiSelector = new JaltatiaUiSelector()
	    									.packageName("com.android.systemui")
	    									.text("employee@jaltatia");

	    JaltatiaUiObject wifi = new JaltatiaUiObject(remoteConnection, wifiSelector);
	    wifi.clickAndWaitForNewWindow();
	    Thread.sleep(1000);

	    // Press setting for wifi network
	    JaltatiaUiSelector wifiSettingSelector = new JaltatiaUiSelector()
	    									.packageName("com.android.systemui")
	    									.text("Wi-Fi");

	    JaltatiaUiObject wifiSetting = new JaltatiaUiObject(remoteConnection, wifiSettingSelector);
	    wifiSetting.clickAndWaitForNewWindow();
	    Thread.sleep(2000);

	    // No package filter here, so the entry is matched on whichever screen the Wi-Fi tap
	    // opened.
	    JaltatiaUiSelector wifiEmployeeSettingSelector = new JaltatiaUiSelector().text("employee@jaltatia");
	    JaltatiaUiObject wifiEmployeeSetting = new JaltatiaUiObject(remoteConnection, wifiEmployeeSettingSelector);
	    wifiEmployeeSetting.clickAndWaitForNewWindow();
	    Thread.sleep(2000);

	    // Cancel the dialog
	    JaltatiaUiSelector cancelButtonSelector = new JaltatiaUiSelector().text("Cancel").className("android.widget.Button");

	    JaltatiaUiObject cancelButton = new JaltatiaUiObject(remoteConnection, cancelButtonSelector);
	    // Cancel closes the network dialog without changes before the test goes home.
	    cancelButton.clickAndWaitForNewWindow();	
	    
	    uiDevice.pressHome();
	}
	
	
	
   private static void pressClock() throws Exception {

	    	JaltatiaUiDevice uiDevice = null;
	    	JaltatiaUiSelector uiSelector = null;
	    	JaltatiaUiObject uiObject = null;
	    	
	    	uiSelector = new JaltatiaUiSelector();
	    	
	 		uiDevice = new JaltatiaUiDevice(remoteConnection);
	 		// Home is pressed first so the selector below searches from the launcher.
	 		uiDevice.pressHome();
	 		
	 		uiSelector.packageName("com.android.deskclock");
	 		// The selector limits matches to clickable views in the deskclock package, with no
	 		// text.
	 		uiSelector.clickable(true);
	 		
	 		uiObject = new JaltatiaUiObject(remoteConnection, uiSelector);
	 		// click returns a boolean here, which is printed to the console.
	 		boolean retVal = uiObject.click();
	 		
	 		System.out.println("Return value for second click = " + retVal);
	 }
   
   /**
    * Handling the situation where screen is off. We will unlock the device by swipe
    * @throws Exception
    */
   private static void wakeUpIfNeeded() throws Exception {
	   JaltatiaUiDevice uiDevice =  new JaltatiaUiDevice(remoteConnection);
	   // Returns at once when the screen is on, so only a dark screen is woken and swiped. A lit
	   // but locked screen is left as it is.
	   if (uiDevice.isScreenOn()) {
		   return; 
	   }

	   // The screen is locked
	   uiDevice.wakeUp();
	   
	   // First lock button
	   JaltatiaUiSelector lockButtonSelector = new JaltatiaUiSelector()
										.className("android.view.View")
										.packageName("android");
	   JaltatiaUiObject lockButton = new JaltatiaUiObject(remoteConnection, lockButtonSelector);
	   // The swipe runs only if the lock view is present after waking; otherwise the screen is
	   // left awake without a swipe.
	   if (lockButton.exists()) {
		   lockButton.swipeRight(8);
	   }
   }

}
