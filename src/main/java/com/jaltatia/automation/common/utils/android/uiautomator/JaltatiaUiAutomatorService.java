/*
 * Runs on the device as a UiAutomator test that reads one serialized request from a fixed file,
 * executes it, and writes one serialized response to another fixed file. testUiAutomatorAgent
 * drives the flow: unmarshalRequest parses the request with Gson, and processRequest picks a
 * handler by the request object's type. Each handler maps the operation string onto a UiDevice,
 * UiScrollable or UiObject call and wraps the result. Any exception becomes a dummy exception
 * object carrying its message and stack trace, and that object is marshalled as the response, so
 * failures are reported through the same response file.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import android.graphics.Rect;

import com.android.uiautomator.core.UiDevice;
import com.android.uiautomator.core.UiObject;
import com.android.uiautomator.core.UiObjectNotFoundException;
import com.android.uiautomator.core.UiScrollable;
import com.android.uiautomator.core.UiSelector;
import com.android.uiautomator.testrunner.UiAutomatorTestCase;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;
import com.jaltatia.automation.utils.IOUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JaltatiaUiAutomatorService extends UiAutomatorTestCase{

	private static final Logger logger = LogManager.getLogger(JaltatiaUiAutomatorService.class);

	/**
	 * Entry point that the test runner invokes; it holds no state and handles exactly one request
	 * per run. The UiObjectNotFoundException catch must stay ahead of the general one, or Java
	 * rejects the unreachable clause. It maps lookup failures to their own dummy type so the
	 * caller can tell them apart from other errors.
	 */
	public void testUiAutomatorAgent(){
		try{
			JaltatiaUiAutomatorRequest request = unmarshalRequest();
			JaltatiaUiAutomatorResponse response = processRequest(request);
			marshalResponse(response);		
		}
		catch(UiObjectNotFoundException e){
			// stackTraceToString renders only the frames, so the message is prepended: a message
			// "x" gives "x,stacktrace=frame1\nframe2\n".
			String stackTrace = stackTraceToString(e);
			JaltatiaUiObjectNotFoundDummyException dummyException = new JaltatiaUiObjectNotFoundDummyException(e.getMessage() + ",stacktrace=" + stackTrace);
			JaltatiaUiAutomatorResponse response = new JaltatiaUiAutomatorResponse(dummyException);
			marshalResponse(response);	
		}
		catch(Exception e){
			String stackTrace = stackTraceToString(e);
			JaltatiaUiAutomatorGeneralDummyException dummyException = new JaltatiaUiAutomatorGeneralDummyException(e.getMessage() + ",stacktrace=" + stackTrace);
			JaltatiaUiAutomatorResponse response = new JaltatiaUiAutomatorResponse(dummyException);
			marshalResponse(response);		
		}
	}

	/**
	 * Reads the whole request file into one string and deserializes it. InheritanceAdapter is
	 * registered for JaltatiaUiAutomatorBase, RemoteConnection and Object, so fields declared with
	 * exactly those types go through it rather than through Gson's default handling. A missing
	 * file throws FileNotFoundException, which testUiAutomatorAgent reports as a general dummy
	 * exception.
	 */
	private JaltatiaUiAutomatorRequest unmarshalRequest() throws FileNotFoundException, IOException {
		logger.info("Marshaled file is " + "/data/local/tmp/formated_request.xml");
		final String gsonString = readFileAsString("/data/local/tmp/formated_request.xml");
		final GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(JaltatiaUiAutomatorBase.class, new InheritanceAdapter<JaltatiaUiAutomatorBase>());
		builder.registerTypeAdapter(RemoteConnection.class, new InheritanceAdapter<RemoteConnection>());
		builder.registerTypeAdapter(Object.class, new InheritanceAdapter<Object>());
		Gson gson = builder.create();

		return gson.fromJson(gsonString, JaltatiaUiAutomatorRequest.class);
	}

	/**
	 * Dispatches on the runtime type of the request object. The order of the instanceof checks
	 * matters: scrollable is tested before plain UiObject, so if a scrollable also counted as a
	 * JaltatiaUiObject, it would still reach the scrollable handler. A null obj matches none of
	 * the checks and ends in the unknown-type exception.
	 */
	private JaltatiaUiAutomatorResponse processRequest(JaltatiaUiAutomatorRequest request) throws Exception {
		JaltatiaUiAutomatorBase obj = request.getObj();
		logger.info("Process request for object = " + obj);
		Object convertedObject = null;
		String operation = request.getOperation();
		Object[] parameters = request.getParameters();

		if(obj instanceof JaltatiaUiDevice){
			logger.info("Processing UI device operation");
			// The device comes from the test case's getUiDevice rather than from
			// convert2UiAutomator, so no data in the JaltatiaUiDevice request object is used.
			convertedObject = getUiDevice();
			return processUiDeviceOperation(convertedObject, operation, parameters);}

		else if(obj instanceof JaltatiaUiScrollable){
			logger.info("Processing UI scrollable operation");
			convertedObject = obj.convert2UiAutomator();
			return processUiScrollableOperation(convertedObject,operation,parameters);}

		else if(obj instanceof JaltatiaUiObject){
			logger.info("Processing UI Object operation");
			convertedObject = processPreAction((JaltatiaUiObject)obj);
			return processUiObjectOperation(convertedObject,operation,parameters);}

		else{
			logger.error("Error: Unknown object type");
			throw new Exception("Unknown object type");}
	}

	/**
	 * Builds the UiObject for an object request. Without a preActionObject, the object converts
	 * itself. With one, the result is found relative to another element described by
	 * preActionObject.jaltatiaUiObject, and the request object's own conversion is skipped. The
	 * action string selects the lookup, and an unmatched action or element type throws.
	 */
	private Object processPreAction(JaltatiaUiObject jaltatiaUiObject) throws Exception {
		if(jaltatiaUiObject.preActionObject == null)
			return jaltatiaUiObject.convert2UiAutomator();

		logger.info("Processing pre action operation...");
		JaltatiaUiObject preActionUiObject = (JaltatiaUiObject) jaltatiaUiObject.preActionObject.jaltatiaUiObject;
		if (preActionUiObject instanceof JaltatiaUiScrollable){
			UiScrollable uiScrollable = (UiScrollable)preActionUiObject.convert2UiAutomator();
			String operation = jaltatiaUiObject.preActionObject.action;
			Object[] parameters = jaltatiaUiObject.preActionObject.parameters;

			// Child lookups use preActionObject.jaltatiaUiSelector as the child pattern and
			// parameters[0] as the text or description to match, so parameters must hold at least
			// one String.
			if(operation.equals("GET_CHILD_BY_TEXT")){
				UiSelector param1ChildPattern = (UiSelector)(jaltatiaUiObject.preActionObject.jaltatiaUiSelector.convert2UiAutomator());
				String param2Text = (String)(parameters[0]);
				return uiScrollable.getChildByText(param1ChildPattern, param2Text);
			}
			else if (operation.equals("GET_CHILD_BY_DESCRIPTION")){
				UiSelector param1ChildPattern = (UiSelector)(jaltatiaUiObject.preActionObject.jaltatiaUiSelector.convert2UiAutomator());
				String param2Desription = (String)(parameters[0]);
				return uiScrollable.getChildByDescription(param1ChildPattern, param2Desription);
			}
			else{
				throw new Exception("Unknown action for JaltatiaUiScrollable object = " + operation);
			}
		} else if (preActionUiObject instanceof JaltatiaUiObject) {
			UiObject uiObject = (UiObject)preActionUiObject.convert2UiAutomator();
			String operation = jaltatiaUiObject.preActionObject.action;
			Object[] parameters = jaltatiaUiObject.preActionObject.parameters;

			// GET_FROM_PARENT takes no parameters; it searches from the converted element's parent
			// for an element matching the pre-action selector.
			if(operation.equals("GET_FROM_PARENT")){
				UiSelector param1ParentChildPattern = (UiSelector)(jaltatiaUiObject.preActionObject.jaltatiaUiSelector.convert2UiAutomator());
				return uiObject.getFromParent(param1ParentChildPattern);
			}
			else {
				throw new Exception("Unknown action for JaltatiaUiObject object = " + operation);
			}
		}
		else{
			throw new Exception("The UiObject within the preActionObject is unknown = " + preActionUiObject);
		}

	}

	/**
	 * Maps a scrollable operation name to the matching UiScrollable call and wraps its result.
	 * Numeric parameters are cast to Double and truncated with intValue, so 5.0 and 5.9 both
	 * become 5. A parameter of any other type throws ClassCastException, which is reported as a
	 * general failure.
	 */
	private JaltatiaUiAutomatorResponse processUiScrollableOperation(Object convertedObject, String operation, Object[] parameters) throws Exception {
		UiScrollable uiScrollable = (UiScrollable)convertedObject;
		Object retVal = null;
		logger.info("============== Ui Scrollable operration = " + operation + "==============");
		logger.info("UiScrollableOpraton = " + uiScrollable);

		// Names are compared by calling equals on operation, so a null operation throws
		// NullPointerException before any branch runs.
		if(operation.equals("FLING_BACKWARD"))
			retVal = uiScrollable.flingBackward();
		else if(operation.equals("FLING_FORWARD"))
			retVal = uiScrollable.flingForward();
		else if(operation.equals("FLING_TO_BEGINNING")){
			// For flingToBeginning and flingToEnd, the integer is the maximum number of swipes to
			// perform.
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiScrollable.flingToBeginning(param1);
		}
		else if(operation.equals("FLING_TO_END")){
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiScrollable.flingToEnd(param1);
		}
		else if(operation.equals("GET_MAX_SEARCH_SWIPES"))
			retVal = uiScrollable.getMaxSearchSwipes();
		else if(operation.equals("SCROLL_BACKWARD")){
			// scrollBackward and scrollForward take a step count; more steps give a slower scroll.
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiScrollable.scrollBackward(param1);
		}
		else if(operation.equals("SCROLL_DESCRIPTION_INTO_VIEW")){	
			String param1 = (String)parameters[0];
			retVal = uiScrollable.scrollDescriptionIntoView(param1);		
		}
		else if(operation.equals("SCROLL_FORWARD")){
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiScrollable.scrollForward(param1);
		}
		else if(operation.equals("SCROLL_TEXT_INTO_VIEW")){			
			String param1 = (String)parameters[0];
			retVal = uiScrollable.scrollTextIntoView(param1);
		}
		else if(operation.equals("SCROLL_TO_BEGINNING")){
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiScrollable.scrollToBeginning(param1);
		}
		else if(operation.equals("SCROLL_TO_END")){
			int param1 = ((Double)parameters[0]).intValue();			
			retVal = uiScrollable.scrollToEnd(param1);
		}
		else{
			logger.error("Error - unknown operation=" + operation);
			throw new Exception("Error - unknown operation=" + operation);
		}

		return new JaltatiaUiAutomatorResponse(retVal);
	}

	/**
	 * Maps a UiObject operation name to the corresponding call and wraps its result; as with
	 * scrollables, numbers arrive as Double and are narrowed, and an unrecognized name throws.
	 * Branches that call a void method, such as CLEAR_TEXT_FIELD and CUSTOM_OPERATION, leave
	 * retVal null, so the response carries a null value.
	 */
	private JaltatiaUiAutomatorResponse processUiObjectOperation(Object convertedObject, String operation, Object[] parameters) throws Exception {

		UiObject uiObject = (UiObject)convertedObject;
		Object retVal = null;
		logger.info("============== Ui Object operration = " + operation + "==============");
		logger.info("UiObjectOperation = " + uiObject);

		if(operation.equals("CLICK")){
			retVal = uiObject.click();
		}
		else if(operation.equals("LONG_CLICK")){
			retVal = uiObject.longClick();
		}
		else if(operation.equals("CLICK_AND_WAIT_FOR_NEW_WINDOW")){
			// A null parameter array selects the overload that uses the library's default timeout.
			// A non-null array must hold the timeout at index 0, so an empty array throws
			// ArrayIndexOutOfBoundsException.
			if(parameters == null){
				logger.info("About to run uiObject.clickAndWaitForNewWindow(param1), array is null= ");
				retVal = uiObject.clickAndWaitForNewWindow();
			}
			else{
				int param1 = ((Double)parameters[0]).intValue();
				retVal = uiObject.clickAndWaitForNewWindow(param1);
			}
		}
		else if(operation.equals("EXISTS")){
			retVal = uiObject.exists();
		}
		else if(operation.equals("GET_TEXT")){
			retVal = uiObject.getText();
		}
		else if(operation.equals("GET_BOUNDS")){
			// The four edges are copied into JaltatiaRect so the response holds that type instead of
			// android.graphics.Rect.
			Rect rect = uiObject.getBounds();
			retVal = new JaltatiaRect(rect.left, rect.top, rect.right, rect.bottom);
		}
		else if(operation.equals("IS_CHECKABLE")){
			retVal = uiObject.isCheckable();
		}
		else if(operation.equals("IS_CHECKED")){
			retVal = uiObject.isChecked();
		}
		else if(operation.equals("IS_CLICKABLE")){
			retVal = uiObject.isClickable();
		}
		else if(operation.equals("CLEAR_TEXT_FIELD")){
			uiObject.clearTextField();
		}
		else if(operation.equals("IS_ENABLED")){
			retVal = uiObject.isEnabled();
		}
		else if(operation.equals("IS_FOCUSABLE")){
			retVal = uiObject.isFocusable();
		}
		else if(operation.equals("IS_FOCUSED")){
			retVal = uiObject.isFocused();
		}
		else if(operation.equals("IS_LONG_CLICKABLE")){
			retVal = uiObject.isLongClickable();
		}
		else if(operation.equals("IS_SCROLLABLE")){
			retVal = uiObject.isScrollable();
		}
		else if(operation.equals("IS_SELECTED")){
			retVal = uiObject.isSelected();
		}
		else if(operation.equals("LONG_CLICK_BUTTOM_RIGHT")){
			retVal = uiObject.longClickBottomRight();
		}
		else if(operation.equals("LONG_CLICK_TOP_LEFT")){
			retVal = uiObject.longClickTopLeft();
		}
		else if(operation.equals("SET_TEXT")){
			// The text is cast directly from parameters[0], so it must arrive as a String.
			retVal = uiObject.setText((String)parameters[0]);
		}
		else if(operation.equals("SWIPE_DOWN")){
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiObject.swipeDown(param1);
		}
		else if(operation.equals("SWIPE_LEFT")){
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiObject.swipeLeft(param1);}

		else if(operation.equals("SWIPE_RIGHT")){
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiObject.swipeRight(param1);
		}

		else if(operation.equals("SWIPE_UP")){
			int param1 = ((Double)parameters[0]).intValue();
			retVal = uiObject.swipeUp(param1);
		}

		else if(operation.equals("WAIT_FOR_EXISTS")){
			// The timeout is narrowed with longValue, so 2500.0 becomes 2500 milliseconds, and it
			// is then unboxed for the call.
			Long param1 = ((Double)parameters[0]).longValue();
			retVal = uiObject.waitForExists(param1);
		}
		else if(operation.equals("WAIT_UNTIL_GONE")){
			Long param1 = ((Double)parameters[0]).longValue();
			retVal = uiObject.waitUntilGone(param1);
		}

		else if(operation.equals("CUSTOM_OPERATION")){
			customOperation();
		}

		else{
			logger.error("Error - unknown operation=" + operation);
			throw new Exception("Error - unknown operation=" + operation);
		}

		return new JaltatiaUiAutomatorResponse(retVal);
	}

	/**
	 * Runs a fixed sequence with no inputs: it writes a fixed string to a file under
	 * /data/local/tmp, clicks the element whose text is Display, then clicks the element with text
	 * Storage found from Display's parent. A missing element throws UiObjectNotFoundException,
	 * which testUiAutomatorAgent reports with its own dummy type.
	 */
	private void customOperation()throws UiObjectNotFoundException, IOException {
		// temporary code run for the custom operation
		FileWriter fw1=new FileWriter("/data/local/tmp/uia_output2.txt");
		fw1.write("test 21");
		fw1.flush();
		fw1.close(); 

		UiSelector uis1 = new UiSelector().text("Display");
		UiSelector uis2 = new UiSelector().text("Storage");
		UiObject uio1 = new UiObject(uis1); 
		uio1.click();
		UiObject uio2 = uio1.getFromParent(uis2);
		uio2.click();
	}


	/**
	 * Maps a device operation name to a UiDevice call; branches for void calls, such as
	 * orientation changes, sleep and waitForIdle, leave retVal null. Coordinate operations read
	 * their Double parameters by position, and the two file operations run shell tools on the
	 * device instead of UiDevice methods.
	 */
	private JaltatiaUiAutomatorResponse processUiDeviceOperation(Object convertedObject, String operation, Object[] parameters) throws Exception {
		logger.info("============== Ui Device operration = " + operation + "==============");

		UiDevice uiDevice = (UiDevice)convertedObject;
		Object retVal = null;

		if(operation.equals("PRESS_HOME")){
			retVal = uiDevice.pressHome();
		}
		else if(operation.equals("CLICK")){
			// parameters[0] and parameters[1] are the x and y screen coordinates of the tap.
			int param1 = ((Double)parameters[0]).intValue();
			int param2 = ((Double)parameters[1]).intValue();
			retVal = uiDevice.click(param1, param2);
		}
		else if(operation.equals("DRAG")){
			// The order is startX, startY, endX, endY, steps, passed straight to drag; a request
			// with fewer than five values throws ArrayIndexOutOfBoundsException.
			int param1 = ((Double)parameters[0]).intValue();
			int param2 = ((Double)parameters[1]).intValue();
			int param3 = ((Double)parameters[2]).intValue();
			int param4 = ((Double)parameters[3]).intValue();
			int param5 = ((Double)parameters[4]).intValue();
			retVal = uiDevice.drag(param1, param2, param3, param4, param5);
		}
		else if(operation.equals("GET_CURRENT_PACKAGE_NAME")){
			retVal = uiDevice.getCurrentPackageName();
		}
		else if(operation.equals("GET_DISPLAY_HEIGHT")){
			retVal = uiDevice.getDisplayHeight();
		}
		else if(operation.equals("GET_DISPLAY_ROTATION")){
			retVal = uiDevice.getDisplayRotation();
		}
		else if(operation.equals("GET_DISPLAY_WIDTH")){
			retVal = uiDevice.getDisplayWidth();
		}
		else if(operation.equals("GET_PRODUCT_NAME")){
			retVal = uiDevice.getProductName();
		}
		else if(operation.equals("IS_NATURAL_ORIENTATION")){
			retVal = uiDevice.isNaturalOrientation();
		}
		else if(operation.equals("IS_SCREEN_ON")){
			retVal = uiDevice.isScreenOn();
		}
		else if(operation.equals("PRESS_BACK")){
			retVal = uiDevice.pressBack();
		}
		else if(operation.equals("PRESS_DPAD_CENTER")){
			retVal = uiDevice.pressDPadCenter();
		}
		else if(operation.equals("PRESS_DPAD_DOWN")){
			retVal = uiDevice.pressDPadDown();
		}
		else if(operation.equals("PRESS_DPAD_LEFT")){
			retVal = uiDevice.pressDPadLeft();
		}
		else if(operation.equals("PRESS_DPAD_RIGHT")){
			retVal = uiDevice.pressDPadRight();
		}
		else if(operation.equals("PRESS_DPAD_UP")){
			retVal = uiDevice.pressDPadUp();
		}
		else if(operation.equals("PRESS_DELETE")){
			retVal = uiDevice.pressDelete();
		}

		else if(operation.equals("PRESS_ENTER")){
			retVal = uiDevice.pressEnter();
		}
		else if(operation.equals("PRESS_KEY_CODE")){
			int keyCode = ((Double)parameters[0]).intValue();
			retVal = uiDevice.pressKeyCode(keyCode);
		}
		else if(operation.equals("PRESS_KEY_KODE_META_STATE")){
			// Same as PRESS_KEY_CODE, but parameters[1] supplies the meta-key state that is
			// combined with the key code.
			int keyCode = ((Double)parameters[0]).intValue();
			int metaState = ((Double)parameters[1]).intValue();
			retVal = uiDevice.pressKeyCode(keyCode, metaState);
		}
		else if(operation.equals("PRESS_MENU")){
			retVal = uiDevice.pressMenu();
		}
		else if(operation.equals("PRESS_RECENT_APPS")){
			retVal = uiDevice.pressRecentApps();
		}
		else if(operation.equals("PRESS_SEARCH")){
			retVal = uiDevice.pressSearch();
		}
		else if(operation.equals("SET_ORIENTATION_LEFT")){
			uiDevice.setOrientationLeft();
		}
		else if(operation.equals("SET_ORIENTATION_RIGHT")){
			uiDevice.setOrientationRight();
		}
		else if(operation.equals("SET_ORIENTATION_NATURAL")){
			uiDevice.setOrientationNatural();
		}
		else if(operation.equals("SLEEP")){
			uiDevice.sleep();
		}
		else if(operation.equals("SWIPE_INTS")){
			int startX = ((Double)parameters[0]).intValue();
			int startY = ((Double)parameters[1]).intValue();
			int endX = ((Double)parameters[2]).intValue();
			int endY = ((Double)parameters[3]).intValue();
			int steps = ((Double)parameters[4]).intValue();
			retVal = uiDevice.swipe(startX, startY, endX, endY, steps);
		}
		else if(operation.equals("FREEZE_ROTATION")){
			uiDevice.freezeRotation();
		}
		else if(operation.equals("UNFREEZE_ROTATION")){
			uiDevice.unfreezeRotation();
		}
		else if(operation.equals("WAIT_FOR_IDLE")){
			Long time = ((Double)parameters[0]).longValue();
			uiDevice.waitForIdle(time);
		}
		else if(operation.equals("WAIT_FOR_WINDOW_UPDATE")){
			// Takes a package name String first and a timeout second, so the parameter types
			// differ by position.
			String param1 = (String)parameters[0];
			Long param2 = ((Double)parameters[1]).longValue();
			retVal = uiDevice.waitForWindowUpdate(param1, param2);
		}
		else if(operation.equals("WAKEUP")){
			uiDevice.wakeUp();
		}
		else if(operation.equals("TAKE_SCREENSHOT")){
			// The String parameter is the path on the device where the screenshot is written.
			String param1 = (String)parameters[0];
			File file = new File(param1);
			retVal = takeScreenshot(file);
		}
		else if(operation.equals("TAKE_UI_HIERARCHY_XML_DUMP")){
			String param1 = (String)parameters[0];
			File file = new File(param1);
			retVal = takeUiHierarchyXmlDump(file);
		}
		else{
			logger.error("Error - unknown operation=" + operation);
			throw new Exception("Error - unknown operation=" + operation);
		}

		return new JaltatiaUiAutomatorResponse(retVal);
	}

	/**
	 * Serializes the response with InheritanceAdapter registered for Object and BaseObject, so
	 * returnValue (declared Object) and baseReturnObject (declared BaseObject) go through the
	 * adapter. Any failure while serializing or writing is printed and swallowed, so this method
	 * never throws back into the caller's catch blocks, and in that case the response file may not
	 * be written.
	 */
	private void marshalResponse(JaltatiaUiAutomatorResponse response) {
		final GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Object.class, new InheritanceAdapter<Object>());
		builder.registerTypeAdapter(BaseObject.class, new InheritanceAdapter<BaseObject>());
		Gson gson = builder.create();
		try {
			String gsonString = gson.toJson(response);
			PrintWriter out = IOUtils.createPrintWriter("/data/local/tmp/formated_response.xml");
			out.println(gsonString);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Concatenates lines with their line breaks removed, so a file with lines "{" and "}" yields
	 * "{}", and an empty file yields an empty string. Whitespace outside JSON strings carries no
	 * meaning, so parsing the request is unaffected.
	 */
	public static String readFileAsString(String filePath) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		String results = "";
		String line;
		while((line = reader.readLine()) != null)
			results += line;

		reader.close();
		return results;
	}
	/**
	 * Renders one stack frame per line, each followed by a newline; the exception message and any
	 * causes are not included.
	 */
	public String stackTraceToString(Throwable e) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : e.getStackTrace()) {
			sb.append(element.toString());
			sb.append("\n");
		}
		return sb.toString();
	}


	/**
	 * Runs the device's screencap tool with -p (PNG output) to the given path and blocks until it
	 * exits. Returns true only for exit status 0; if the process cannot start, IOException is
	 * thrown instead.
	 */
	private boolean takeScreenshot(File file) throws IOException, InterruptedException {
		List<String> commandList = new ArrayList<String>();
		commandList.add("screencap");
		commandList.add("-p");
		commandList.add(file.getPath());

		ProcessBuilder pb = new ProcessBuilder(commandList);
		Process p = pb.start();
		int retVal = p.waitFor();

		if (retVal != 0){
			return false;
		}
		else{
			return true;
		}
	}

	/**
	 * Follows the same pattern as takeScreenshot but runs uiautomator dump, which writes the
	 * current window hierarchy as XML to the path; the result is true only when the command exits
	 * with 0.
	 */
	private boolean takeUiHierarchyXmlDump(File file) throws IOException, InterruptedException {
		List<String> commandList = new ArrayList<String>();
		commandList.add("uiautomator");
		commandList.add("dump");
		commandList.add(file.getPath());

		ProcessBuilder pb = new ProcessBuilder(commandList);
		Process p = pb.start();
		int retVal = p.waitFor();

		if (retVal != 0){
			return false;
		}
		else{
			return true;
		}
	}
}
