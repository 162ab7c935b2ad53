/*
 * Drives an Android device from the host. Each method becomes an operation name plus a positional
 * parameter array, which JaltatiaUiAutomatorUtils.processRequest sends over the stored
 * RemoteConnection with this object as the target. Results come back untyped and are cast per
 * method: boolean results are unboxed, and numeric results are read as Double and narrowed to int.
 * Two methods also move files: takeScreenshot captures through the service and then downloads the
 * image, while takeUiHierarchyXmlDump runs a shell dump command directly and downloads the XML.
 * The Operations constants are the names placed in each request.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;
import com.jaltatia.automation.utils.OperatingSystem;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Host-side device proxy. Every action is sent as a named operation through
 * JaltatiaUiAutomatorUtils.processRequest, which blocks until the response file has been read back.
 */
public class JaltatiaUiDevice implements JaltatiaUiAutomatorBase, BaseUiDevice {
    private static final Logger logger = LogManager.getLogger(JaltatiaUiDevice.class);

    /**
     * The one connection used both to carry every request and to download the screenshot and
     * hierarchy files.
     */
    private RemoteConnection remoteConnection = null;

    /**
     * Chosen once when the class loads: "monkeyrunner.bat" on Windows, "monkeyrunner" on every
     * other system.
     */
    private static final String MONKEY_RUNNER_BIN =
            OperatingSystem.getType() == OperatingSystem.Type.Windows ? "monkeyrunner.bat" : "monkeyrunner";

    /**
     * Fixed device paths where the screenshot and the hierarchy dump are written before they are
     * downloaded to the caller's path.
     */
    private static final String SCREENSHOT_PATH_ON_DEVICE = "/data/local/tmp/screenshot.png";
    private static final String UI_HIERARCHY_XML_DUMP_PATH_ON_DEVICE = "/data/local/tmp/window_dump.xml";

    public JaltatiaUiDevice(RemoteConnection remoteConnection) {
        this.remoteConnection = remoteConnection;
    }

    @Override
    public boolean pressHome() throws Exception {
        // The (boolean) cast unboxes the returned Boolean. A null return value throws
        // NullPointerException and a value of any other type throws ClassCastException. Every
        // boolean method below follows this pattern.
        return (boolean) processRequest(Operations.PRESS_HOME, null);
    }

    @Override
    public boolean click(JaltatiaRect rect) throws Exception {
        // Clicks the rectangle's centre, rounded down. For example, left 10 and right 21 give 31 /
        // 2.0 = 15.5, which floors to x = 15.
        int x = (int) Math.floor((rect.left + rect.right) / 2.0);
        int y = (int) Math.floor((rect.top + rect.bottom) / 2.0);

        return click(x, y);
    }

    @Override
    public boolean click(int x, int y) throws Exception {
        // Only the position in the array ties each value to an argument, so x must be first and y
        // second.
        Object[] params = new Object[2];
        params[0] = x;
        params[1] = y;
        return (boolean) processRequest(Operations.CLICK, params);

    }

    @Override
    public boolean drag(int startX, int startY, int endX, int endY, int steps) throws Exception {
        // The five values keep the signature's order: start point, end point, then steps.
        Object[] params = new Object[5];
        params[0] = startX;
        params[1] = startY;
        params[2] = endX;
        params[3] = endY;
        params[4] = steps;
        return (boolean) processRequest(Operations.DRAG, params);
    }

    @Override
    @Deprecated
    public void freezeRotation() throws Exception {
        processRequest(Operations.FREEZE_ROTATION, null);
    }

    @Override
    @Deprecated
    public String getCurrentPackageName() throws Exception {
        return (String) processRequest(Operations.GET_CURRENT_PACKAGE_NAME, null);
    }

    @Override
    @Deprecated
    public int getDisplayHeight() throws Exception {
        // The cast requires the response to hold the number as a Double. intValue drops any
        // fraction, so 1920.0 becomes 1920.
        Double displayHeightDouble = (Double) processRequest(Operations.GET_DISPLAY_HEIGHT, null);
        return displayHeightDouble.intValue();
    }

    @Override
    @Deprecated
    public int getDisplayRotation() throws Exception {
        // Same Double-to-int narrowing as getDisplayHeight, applied to the rotation value.
        Double displayRotationDouble = (Double) processRequest(Operations.GET_DISPLAY_ROTATION, null);
        return displayRotationDouble.intValue();
    }

    @Override
    @Deprecated
    public int getDisplayWidth() throws Exception {
        Double displayWidthDouble = (Double) processRequest(Operations.GET_DISPLAY_WIDTH, null);
        return displayWidthDouble.intValue();
    }

    @Override
    @Deprecated
    public String getProductName() throws Exception {
        return (String) processRequest(Operations.GET_PRODUCT_NAME, null);
    }

    @Override
    @Deprecated
    public boolean isNaturalOrientation() throws Exception {
        return (boolean) processRequest(Operations.IS_NATURAL_ORIENTATION, null);
    }

    @Override
    public boolean isScreenOn() throws Exception {
        return (boolean) processRequest(Operations.IS_SCREEN_ON, null);
    }

    @Override
    public boolean pressBack() throws Exception {
        return (boolean) processRequest(Operations.PRESS_BACK, null);
    }

    @Override
    @Deprecated
    public boolean pressDPadCenter() throws Exception {
        return (boolean) processRequest(Operations.PRESS_DPAD_CENTER, null);
    }

    @Override
    @Deprecated
    public boolean pressDPadDown() throws Exception {
        return (boolean) processRequest(Operations.PRESS_DPAD_DOWN, null);
    }

    @Override
    @Deprecated
    public boolean pressDPadLeft() throws Exception {
        return (boolean) processRequest(Operations.PRESS_DPAD_LEFT, null);
    }

    @Override
    @Deprecated
    public boolean pressDPadRight() throws Exception {
        return (boolean) processRequest(Operations.PRESS_DPAD_RIGHT, null);
    }

    @Override
    @Deprecated
    public boolean pressDPadUp() throws Exception {
        return (boolean) processRequest(Operations.PRESS_DPAD_UP, null);
    }

    @Override
    @Deprecated
    public boolean pressDelete() throws Exception {
        return (boolean) processRequest(Operations.PRESS_DELETE, null);
    }

    @Override
    @Deprecated
    public boolean pressEnter() throws Exception {
        return (boolean) processRequest(Operations.PRESS_ENTER, null);
    }

    @Override
    @Deprecated
    public boolean pressKeyCode(int keyCode) throws Exception {
        // keyCode is boxed to Integer and sent as the only parameter.
        Object[] params = new Object[1];
        params[0] = keyCode;
        return (boolean) processRequest(Operations.PRESS_KEY_CODE, params);
    }

    @Override
    @Deprecated
    public boolean pressKeyCode(int keyCode, int metaState) throws Exception {
        // The two-argument form uses its own operation name, PRESS_KEY_KODE_META_STATE, so the
        // request tells it apart from the one-argument form.
        Object[] params = new Object[2];
        params[0] = keyCode;
        params[1] = metaState;
        return (boolean) processRequest(Operations.PRESS_KEY_KODE_META_STATE, params);
    }

    @Override
    @Deprecated
    public boolean pressMenu() throws Exception {
        return (boolean) processRequest(Operations.PRESS_MENU, null);
    }

    @Override
    @Deprecated
    public boolean pressRecentApps() throws Exception {
        return (boolean) processRequest(Operations.PRESS_RECENT_APPS, null);
    }

    @Override
    @Deprecated
    public boolean pressSearch() throws Exception {
        return (boolean) processRequest(Operations.PRESS_SEARCH, null);
    }

    @Override
    @Deprecated
    public void setOrientationLeft() throws Exception {
        processRequest(Operations.SET_ORIENTATION_LEFT, null);
    }

    @Override
    @Deprecated
    public void setOrientationRight() throws Exception {
        processRequest(Operations.SET_ORIENTATION_RIGHT, null);
    }

    @Override
    @Deprecated
    public void setOrientationNatural() throws Exception {
        processRequest(Operations.SET_ORIENTATION_NATURAL, null);
    }

    @Override
    public void sleep() throws Exception {
        processRequest(Operations.SLEEP, null);
    }

    @Override
    public boolean swipe(int startX, int startY, int endX, int endY, int steps) throws Exception {
        Object[] params = new Object[5];
        params[0] = startX;
        params[1] = startY;
        params[2] = endX;
        params[3] = endY;
        params[4] = steps;
        // Sends the SWIPE_INTS name with five integers, in the same order as drag.
        return (boolean) processRequest(Operations.SWIPE_INTS, params);
    }

    @Override
    @Deprecated
    public void unfreezeRotation() throws Exception {
        processRequest(Operations.UNFREEZE_ROTATION, null);
    }

    @Override
    @Deprecated
    public void waitForIdle(long time) throws Exception {
        Object[] params = new Object[1];
        // time is boxed to Long. Any value the service returns is discarded.
        params[0] = time;
        processRequest(Operations.WAIT_FOR_IDLE, params);
    }

    @Override
    @Deprecated
    public boolean waitForWindowUpdate(String packageName, long timeout) throws Exception {
        Object[] params = new Object[2];
        // The package name is sent exactly as given, followed by the timeout as a Long.
        params[0] = packageName;
        params[1] = timeout;
        return (boolean) processRequest(Operations.WAIT_FOR_WINDOW_UPDATE, params);
    }

    @Override
    public void wakeUp() throws Exception {
        processRequest(Operations.WAKEUP, null);
    }

    @Override
    public Object convert2UiAutomator() {
        return null;
    }

    @Override
    public boolean takeScreenshot(File storePath) throws Exception {
        // wakeUp is a full request round trip of its own, so one screenshot costs two service
        // runs.
        wakeUp(); // To be sure that screen is ON

        // First we take screenshot with UiAutomator on the device
        Object params[] = new Object[1];
        params[0] = SCREENSHOT_PATH_ON_DEVICE;
        // Unboxing result in the if throws NullPointerException if the service returns null.
        Boolean result = (Boolean) processRequest(Operations.TAKE_SCREENSHOT, params);

        if (result) {
            // Then, if 'takeScreenshot' has succeeded, we download screenshot to host
            int timeout = 30000;
            // The download runs only on success, with a 30000 ms limit. On false nothing is
            // fetched, and false is returned.
            remoteConnection.download(SCREENSHOT_PATH_ON_DEVICE, storePath.getAbsolutePath(), timeout);
        }

        return result;
    }

    @Override
    public boolean takeUiHierarchyXmlDump(File storePath) throws Exception {
        // First we take UI-Hierarchy dump on device
        String command = "uiautomator dump " + UI_HIERARCHY_XML_DUMP_PATH_ON_DEVICE;
        int timeout = 10000;
        // The dump runs as a shell command on the device, not through the service. The same 10000
        // ms limit applies to the command and to the download.
        remoteConnection.execute(command, timeout);

        // Then we download this UI-Hierarchy dump file to host
        remoteConnection.download(UI_HIERARCHY_XML_DUMP_PATH_ON_DEVICE, storePath.getAbsolutePath(), timeout);
        // Returns true whenever execute and download finish without throwing. A failure surfaces
        // only as an exception from one of them.
        return true;
    }

    Object processRequest(String operation, Object[] params) throws Exception {
        // Passes this device as the request target, together with the stored connection.
        return JaltatiaUiAutomatorUtils.processRequest(remoteConnection, this, operation, params);
    }

    /**
     * Operation names sent verbatim in each request. swipe sends SWIPE_INTS, not SWIPE.
     */
    public class Operations {
        public static final String PRESS_HOME = "PRESS_HOME";
        public static final String CLICK = "CLICK";
        public static final String DRAG = "DRAG";
        public static final String GET_DISPLAY_HEIGHT = "GET_DISPLAY_HEIGHT";
        public static final String GET_DISPLAY_ROTATION = "GET_DISPLAY_ROTATION";
        public static final String GET_DISPLAY_WIDTH = "GET_DISPLAY_WIDTH";
        public static final String GET_PRODUCT_NAME = "GET_PRODUCT_NAME";
        public static final String GET_CURRENT_PACKAGE_NAME = "GET_CURRENT_PACKAGE_NAME";
        public static final String IS_SCREEN_ON = "IS_SCREEN_ON";
        public static final String IS_NATURAL_ORIENTATION = "IS_NATURAL_ORIENTATION";
        public static final String FREEZE_ROTATION = "FREEZE_ROTATION";
        public static final String PRESS_BACK = "PRESS_BACK";
        public static final String PRESS_DPAD_CENTER = "PRESS_DPAD_CENTER";
        public static final String PRESS_DPAD_DOWN = "PRESS_DPAD_DOWN";
        public static final String PRESS_DPAD_LEFT = "PRESS_DPAD_LEFT";
        public static final String PRESS_DPAD_RIGHT = "PRESS_DPAD_RIGHT";
        public static final String PRESS_DPAD_UP = "PRESS_DPAD_UP";
        public static final String PRESS_DELETE = "PRESS_DELETE";
        public static final String PRESS_ENTER = "PRESS_ENTER";
        public static final String PRESS_KEY_CODE = "PRESS_KEY_CODE";
        public static final String PRESS_KEY_KODE_META_STATE = "PRESS_KEY_KODE_META_STATE";
        public static final String PRESS_MENU = "PRESS_MENU";
        public static final String PRESS_RECENT_APPS = "PRESS_RECENT_APPS";
        public static final String PRESS_SEARCH = "PRESS_SEARCH";
        public static final String SET_ORIENTATION_LEFT = "SET_ORIENTATION_LEFT";
        public static final String SET_ORIENTATION_NATURAL = "SET_ORIENTATION_NATURAL";
        public static final String SET_ORIENTATION_RIGHT = "SET_ORIENTATION_RIGHT";
        public static final String SLEEP = "SLEEP";
        public static final String SWIPE = "SWIPE";
        public static final String SWIPE_INTS = "SWIPE_INTS";
        public static final String TAKE_SCREENSHOT = "TAKE_SCREENSHOT";
        public static final String TAKE_UI_HIERARCHY_XML_DUMP = "TAKE_UI_HIERARCHY_XML_DUMP";
        public static final String UNFREEZE_ROTATION = "UNFREEZE_ROTATION";
        public static final String WAIT_FOR_IDLE = "WAIT_FOR_IDLE";
        public static final String WAIT_FOR_WINDOW_UPDATE = "WAIT_FOR_WINDOW_UPDATE";
        public static final String WAKEUP = "WAKEUP";
    }
}
