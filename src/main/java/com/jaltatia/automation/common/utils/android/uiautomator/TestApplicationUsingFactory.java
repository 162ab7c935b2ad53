/*
 * Runs scripted UI checks against an Android device through a UiAutomatorFactory, so every
 * selector, object and device handle comes from one factory built in the static initializer over a
 * USB ADB connection. main calls projectDay. Because INTERACTIVE_MODE is true, projectDay hands
 * control to a menu loop that runs one test per numbered choice; with the flag false it would run
 * the five tests in a fixed order. Each test prints a banner, waits for an empty input line and
 * calls wakeUpIfNeeded. It then drives the UI with selectors on class name, package and text, plus
 * fixed screen coordinates and sleeps. The factory is the only state the tests share, and each
 * test asks it for fresh device and object handles.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.jaltatia.automation.common.utils.remoteConnections.AdbClient;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

import java.util.InputMismatchException;
import java.util.Scanner;

public class TestApplicationUsingFactory {
	
	/**
	 * Being true, this makes projectDay always enter the menu loop and makes waitForEnter block
	 * before every test. Set to false, it runs init, changeBrightness, wifeiSettingTriggerFromBar,
	 * testBrowser and switchIcons back to back with no pauses.
	 */
	private static final boolean INTERACTIVE_MODE = true;

	/**
	 * Assigned by the static initializer before main can run, then read by every test and by
	 * wakeUpIfNeeded; nothing else reassigns it.
	 */
	private static UiAutomatorFactory uiAutomatorFactory = null;
	
	static{
		// Built once when the class loads, so the ADB client and the factory wrapping it exist
		// before main and are shared by every test.
		uiAutomatorFactory = new JaltatiaUiautomatorFactory (new AdbClient("", RemoteConnection.ConnectionType.USB, 5555));
	}
	
	/**
	 * Finished is printed only if projectDay returns. In interactive mode the menu loop has no
	 * normal exit, so the message appears only on the non-interactive path.
	 */
	public static void main(String[] args) throws Exception {
		projectDay();
		System.out.println("Finished");
	}
	
	private static void waitForEnter() {
		// Only an empty line ends the wait. Any line with text is read, discarded and followed by
		// another read, so the key that actually starts the test is Enter on its own. A new
		// Scanner is wrapped around System.in on every call.
		if (!INTERACTIVE_MODE) {
			return;
		}
		System.out.println("\n ===== Click on any key to start test =====");
		Scanner sc = new Scanner(System.in);
		while (!sc.nextLine().equals("")); 
	}
	
	/**
	 * A way to perform the tests individually via menu for development/debug purpose
	 * @throws Exception
	 */
	private static void interactiveMenu() throws Exception {
		// The loop has no exit and ends only when a test throws or the input ends. A non-integer
		// entry leaves choice at 0, which the default case also rejects.
		while(true) {
			displayMenu();
			System.out.println("\nPlease select your choice");
			// A fresh Scanner over System.in is built on every pass instead of one kept across
			// passes.
			Scanner sc = new Scanner(System.in);
			boolean isValidInput = true;
			int choice = 0;
			try {
				choice = sc.nextInt();
			} catch(InputMismatchException t) {
				isValidInput = false;
			}
			// Choices 1 to 5 follow the order printed by displayMenu. Any other number, including
			// 0 or a negative value, falls to default.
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
			// After a test returns normally the loop goes straight back to redrawing the menu;
			// only rejected input prints the retry message.
			if (isValidInput) {
				continue;
			}
			System.out.println("Invalid input, please try again...");		
		}
	}
	
	static void displayMenu() {
		// The run of newlines pushes earlier output up the console so the menu starts on a
		// cleared-looking screen.
		System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n========== Menu ===========");
		System.out.println("1) Wakeup/sleep Lock/unlock ");
		System.out.println("2) Change brightness");
		System.out.println("3) Bars and wifi setting");
		System.out.println("4) Browser ");
		System.out.println("5) Switch icons location");
	}
	
	private static void projectDay() throws Exception {
		// The fixed sequence below runs only when INTERACTIVE_MODE is false. The tests then run in
		// that order, and an exception from any test stops the ones after it.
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
		
		// Called before the device handle below is made, so a dark screen is woken and swiped
		// before Home is pressed.
		wakeUpIfNeeded();
		
		BaseUiDevice uiDevice = uiAutomatorFactory.createUiDevice();

		// First we need to go to application list
		uiDevice.pressHome();
		
		// The Browser icon must match class, launcher package and visible text together, so a
		// TextView reading Browser in another package is not picked.
		BaseUiSelector browserSelector = uiAutomatorFactory.createUiSelector()
											.className("android.widget.TextView")
											.packageName("com.android.launcher")
											.text("Browser");
		
		BaseUiObject browser = uiAutomatorFactory.createUiObject(browserSelector);

		// This will launch the browser. After the clicking the button we must wait for the page to load
		browser.clickAndWaitForNewWindow();
		// A fixed pause on top of the window wait gives the page time to settle before the address
		// field is searched for.
		Thread.sleep(1000);

		// Now fill url line
		BaseUiSelector addressLineSelector = uiAutomatorFactory.createUiSelector()
				.className("android.widget.EditText");
		// Only the class is given, so any EditText on screen can match; this relies on the address
		// bar being the one the selector finds.
		BaseUiObject addressLine = uiAutomatorFactory.createUiObject(addressLineSelector);
		addressLine.setText("http://203.0.113.10/utils/src/");
		
		Thread.sleep(2000);
		
		// This will hide keyboard
		uiDevice.click(1200, 500);
		// The tap at (1200, 500) is a fixed screen point, so it assumes the resolution and layout
		// the test was written for. The pause lets the keyboard close before back is pressed.
		Thread.sleep(2000);
		
		// We back twice - first back will close keyboard, second one will browser itself
		uiDevice.pressBack();
		// The pause between the two back presses lets the first one finish before the second
		// reaches the browser.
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

		// Unlike wakeUpIfNeeded, init still checks for the lock view and swipes when the screen
		// was already on, so it also exercises an awake but locked device.
		BaseUiDevice uiDevice = uiAutomatorFactory.createUiDevice();
		if (!uiDevice.isScreenOn()) {
			uiDevice.wakeUp();
		}

		// The lock view is matched only by the generic View class in the android package, with no
		// text, so any such View shown by the system package will do.
		BaseUiSelector lockButtonSelector = uiAutomatorFactory.createUiSelector()
											.className("android.view.View")
											.packageName("android");

		BaseUiObject lockButton = uiAutomatorFactory.createUiObject(lockButtonSelector);

		if (lockButton.exists()) {
			// waitForExists(10) runs only after exists() has already returned true, just before
			// the right swipe.
			lockButton.waitForExists(10);
			lockButton.swipeRight(8);
		}

		// The screen goes to sleep and wakes again to bring the lock back. The swipe that follows
		// reuses the same lockButton without the exists check used above.
		uiDevice.sleep();
		uiDevice.wakeUp();
		lockButton.swipeRight(8);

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

	    BaseUiDevice uiDevice = uiAutomatorFactory.createUiDevice();
	    // Home is pressed first so the icon lookups below search the launcher.
	    uiDevice.pressHome();

		// Get the coordinates of Google region
		BaseUiSelector googleIconSelector = uiAutomatorFactory.createUiSelector()
											.className("android.widget.TextView")
											.text("Google");

		BaseUiObject googleIcon = uiAutomatorFactory.createUiObject(googleIconSelector);
		// Both icons' bounds are read before any drag, so both drags use the positions the icons
		// had at the start.
		JaltatiaRect googleIconCordination = googleIcon.getBounds();

		// Get the coordinates of Movie Studio region
		BaseUiSelector movieStudioSelector = uiAutomatorFactory.createUiSelector()
				.className("android.widget.TextView")
				.text("Movie Studio");

		BaseUiObject movieStudio = uiAutomatorFactory.createUiObject(movieStudioSelector);
		JaltatiaRect movieStudioCordination = movieStudio.getBounds();

		uiDevice.drag(googleIconCordination.centerX(), googleIconCordination.centerY(), movieStudioCordination.centerX(), movieStudioCordination.centerY(), 500);
		// The second drag starts at the fixed point (200, 200) and ends at the centre the Google
		// icon had before the first drag moved it.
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

	    BaseUiDevice uiDevice = uiAutomatorFactory.createUiDevice();
	    uiDevice.pressHome();

	    // Home is pressed twice, then the 2-second pause lets the launcher settle before the
	    // swipe.
	    uiDevice.pressHome();

	    Thread.sleep(2000);

	    // A horizontal swipe from x 200 to x 300 along y 200, 100 pixels to the right, meant to
	    // change launcher page before the Settings icon is looked up.
	    uiDevice.swipe(200, 200, 300, 200, 3);

	    BaseUiSelector settingIconSelector = uiAutomatorFactory.createUiSelector()
	    									.packageName("com.android.launcher")
	    									.text("Settings");

	    BaseUiObject settingIcon = uiAutomatorFactory.createUiObject(settingIconSelector);
	    // Settings is matched by launcher package and text only, with no class filter.
	    settingIcon.click();

	    //Select Display
	    BaseUiSelector displaySelector = uiAutomatorFactory.createUiSelector()
	    									.packageName("com.android.settings")
	    									.text("Display");

	    BaseUiObject display = uiAutomatorFactory.createUiObject(displaySelector);
	    display.click();

	    // Select Brightness
	    BaseUiSelector brightnessSelector = uiAutomatorFactory.createUiSelector()
	    									.packageName("com.android.settings")
	    									.text("Brightness")
	    									.className("android.widget.TextView");

	    BaseUiObject brightness = uiAutomatorFactory.createUiObject(brightnessSelector);
	    brightness.click();

	    // Check or uncheck ''Automatic brightness"
	    BaseUiSelector brightnessCheckboxSelector = uiAutomatorFactory.createUiSelector()
	    									.packageName("com.android.settings")
	    									.text("Automatic brightness")
	    									.className("android.widget.CheckBox");

	    BaseUiObject brightnessCheckbox = uiAutomatorFactory.createUiObject(brightnessCheckboxSelector);
	    // If each click toggles the box, both branches leave Automatic brightness unchecked. A
	    // checked box takes one click (checked to unchecked). An unchecked box takes two
	    // (unchecked to checked to unchecked), so the test always passes through one toggle either
	    // way.
	    if (brightnessCheckbox.isChecked()) {
		    brightnessCheckbox.click();
	    } else {
		    brightnessCheckbox.click();
		    brightnessCheckbox.click();
	    }

	    // Move brightness bars
	    BaseUiSelector seekBarSelector = uiAutomatorFactory.createUiSelector().packageName("com.android.settings").className("android.widget.SeekBar");
		// Any SeekBar in the settings package matches. Swiping right then left moves the slider
		// and brings it back.
		BaseUiObject seekBar = uiAutomatorFactory.createUiObject(seekBarSelector);

	    seekBar.swipeRight(3);
	    seekBar.swipeLeft(3);

	    BaseUiSelector okButtonSelector = uiAutomatorFactory.createUiSelector()
	    									.packageName("com.android.settings")
	    									.text("OK")
	    									.className("android.widget.Button");

	    // Confirm the dialaog
	    BaseUiObject okButton = uiAutomatorFactory.createUiObject(okButtonSelector);
	    okButton.click();

	    // Back leaves the Display screen and Home ends the test on the launcher.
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

	    BaseUiDevice uiDevice = uiAutomatorFactory.createUiDevice();

	    // The tap at (1150, 770) is a fixed point aimed at the bar area the banner mentions. The
	    // sleep lets it expand before the network entry is searched for.
	    uiDevice.click(1150, 770);
	    Thread.sleep(2000);

	    BaseUiSelector wifiSelector = uiAutomatorFactory.createUiSelector()
	    									.packageName("com.android.systemui")
	    									.text("employee@jaltatia");

	    BaseUiObject wifi = uiAutomatorFactory.createUiObject(wifiSelector);
	    wifi.clickAndWaitForNewWindow();
	    Thread.sleep(1000);

	    // Press setting for wifi network
	    BaseUiSelector wifiSettingSelector = uiAutomatorFactory.createUiSelector()
	    									.packageName("com.android.systemui")
	    									.text("Wi-Fi");

	    BaseUiObject wifiSetting = uiAutomatorFactory.createUiObject(wifiSettingSelector);
	    wifiSetting.clickAndWaitForNewWindow();
	    Thread.sleep(2000);

	    // This selector has no package filter, unlike the two before it, so it matches the network
	    // entry on whatever screen the Wi-Fi tap opened.
	    BaseUiSelector wifiEmployeeSettingSelector = uiAutomatorFactory.createUiSelector().text("employee@jaltatia");
	    BaseUiObject wifiEmployeeSetting = uiAutomatorFactory.createUiObject(wifiEmployeeSettingSelector);
	    wifiEmployeeSetting.clickAndWaitForNewWindow();
	    Thread.sleep(2000);

	    // Cancel the dialog
	    BaseUiSelector cancelButtonSelector = uiAutomatorFactory.createUiSelector().text("Cancel").className("android.widget.Button");

	    BaseUiObject cancelButton = uiAutomatorFactory.createUiObject(cancelButtonSelector);
	    // The dialog is closed through Cancel before the test returns home.
	    cancelButton.clickAndWaitForNewWindow();

	    uiDevice.pressHome();
	}
	
	
	
   private static void pressClock() throws Exception {

	 }
   
   /**
    * Handling the situation where screen is off. We will unlock the device by swipe
    * @throws Exception
    */
   private static void wakeUpIfNeeded() throws Exception {
	   BaseUiDevice uiDevice =  uiAutomatorFactory.createUiDevice();
	   // The method returns at once when the screen is on, so a lit but locked screen is left as
	   // it is; only a dark screen is woken and swiped.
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
	   // The swipe runs only if the lock view is found after waking; otherwise the method returns
	   // with the screen awake and untouched.
	   if (lockButton.exists()) {
		   lockButton.swipeRight(8);
	   }
   }

}
