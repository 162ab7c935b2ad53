/*
 * Stands in on the test host for one element on a remote Android screen. Each action becomes an
 * operation name plus an argument array, and is sent with the connection and this object to
 * JaltatiaUiAutomatorUtils.processRequest. Before every request, a selector that carries an xpath
 * is resolved against a fresh hierarchy dump from the device into a comma-separated index path,
 * which is written back into that selector. Lookup methods such as getFromParent send nothing;
 * they return a new object with a null selector and a PreActionObject that records the parent, the
 * pattern and the lookup operation. convert2UiAutomator instead builds the uiautomator object
 * directly, either through proprietary processing or by wrapping the converted selector.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.android.uiautomator.core.UiObject;
import com.android.uiautomator.core.UiSelector;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;
import com.jaltatia.automation.utils.xml.UIHierarchyXml;
import com.jaltatia.automation.utils.xml.XMLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Proxy for one on-screen element: holds a selector and a remote connection, and each action is
 * sent by name through JaltatiaUiAutomatorUtils.processRequest rather than run locally.
 */
public class JaltatiaUiObject
	implements BaseUiObject, JaltatiaUiAutomatorBase {
	
	/**
	 * Shared by all instances; doConvertXpathToPath writes a warning on ambiguous matches and an
	 * info line with the resolved path.
	 */
	private static final Logger logger = LogManager.getLogger(JaltatiaUiObject.class);

	/**
	 * Each value equals its constant name, and these strings are the operation key handed to
	 * processRequest, so renaming a value changes what is sent.
	 */
	public class Operations {
		public static final String CLICK = "CLICK";
		public static final String LONG_CLICK = "LONG_CLICK";
		public static final String CLICK_AND_WAIT_FOR_NEW_WINDOW = "CLICK_AND_WAIT_FOR_NEW_WINDOW";
		public static final String EXISTS = "EXISTS";
		public static final String GET_TEXT = "GET_TEXT";
		public static final String GET_BOUNDS = "GET_BOUNDS";
		public static final String IS_CHECKABLE = "IS_CHECKABLE";
		public static final String IS_CHECKED = "IS_CHECKED";
		public static final String IS_CLICKABLE = "IS_CLICKABLE";
		public static final String CLEAR_TEXT_FIELD = "CLEAR_TEXT_FIELD";
		public static final String IS_ENABLED = "IS_ENABLED";
		public static final String IS_FOCUSABLE = "IS_FOCUSABLE";
		public static final String IS_FOCUSED = "IS_FOCUSED";
		public static final String IS_LONG_CLICKABLE = "IS_LONG_CLICKABLE";
		public static final String IS_SCROLLABLE = "IS_SCROLLABLE";
		public static final String IS_SELECTED = "IS_SELECTED";
		public static final String LONG_CLICK_BUTTOM_RIGHT = "LONG_CLICK_BUTTOM_RIGHT";
		public static final String LONG_CLICK_TOP_LEFT = "LONG_CLICK_TOP_LEFT";
		public static final String SET_TEXT = "SET_TEXT";
		public static final String SWIPE_DOWN = "SWIPE_DOWN";
		public static final String SWIPE_LEFT = "SWIPE_LEFT";
		public static final String SWIPE_RIGHT = "SWIPE_RIGHT";
		public static final String SWIPE_UP = "SWIPE_UP";
		public static final String WAIT_FOR_EXISTS = "WAIT_FOR_EXISTS";
		public static final String WAIT_UNTIL_GONE = "WAIT_UNTIL_GONE";
		public static final String GET_FROM_PARENT = "GET_FROM_PARENT";
		public static final String CUSTOM_OPERATION = "CUSTOM_OPERATION";
	}
	
	/**
	 * Null for objects made by a lookup such as getFromParent, which is why processRequest checks
	 * it before reading the xpath.
	 */
	protected JaltatiaUiSelector selector;
	/**
	 * Set only by lookup methods on the object they return, never by the constructors; it records
	 * the parent, child pattern, operation and arguments of the lookup.
	 */
	protected PreActionObject preActionObject;
	
    /**
     * Stays null until a constructor or setRemoteConnection sets it; the xpath step dereferences
     * it, so an xpath selector with no connection fails before any request is sent.
     */
    private RemoteConnection remoteConnection = null;
    
    /**
     * Leaves selector and connection null, so both setters must run before the first request.
     */
    public JaltatiaUiObject()
    {
    }
    
    public JaltatiaUiObject(RemoteConnection remoteConnection, JaltatiaUiSelector selector) {
		this.remoteConnection = remoteConnection;
		this.selector = selector;
	}
    
    public RemoteConnection getRemoteConnection() {
		return remoteConnection;
	}
    

	public void setRemoteConnection(RemoteConnection remoteConnection) {
		this.remoteConnection = remoteConnection;
	}

    public BaseUiSelector getSelector() {
		return selector;
	}

	/**
	 * Only JaltatiaUiSelector is accepted; any other BaseUiSelector, including null, throws and
	 * leaves the current selector unchanged.
	 */
	public void setSelector(BaseUiSelector selector)
			throws Exception {
		if(selector instanceof JaltatiaUiSelector) {
			this.selector = (JaltatiaUiSelector) selector;
		} else {
			throw new Exception("Invalid selector, not of type JaltatiaUiSelector");
		}
	}

    /**
     * Shows only the selector, so an object returned by a lookup prints as "Selector = null".
     */
    @Override
	public String toString() {
		return "Selector = " + selector;
	}

    /**
     * Asks the device like the other queries; BaseUiObject declares no Exception here, so a failure
     * comes back unchecked.
     */
    public boolean isClickable() {
    	try {
    		return (Boolean)processRequest(Operations.IS_CLICKABLE, null);
    	} catch (Exception e) {
    		throw new IllegalStateException(e.getMessage(), e);
    	}
    }

	/**
	 * Proprietary selectors are handed over with the whole object; any other selector must convert
	 * to a UiSelector, since the result is cast before it is wrapped in a UiObject.
	 */
	public Object convert2UiAutomator()
			throws Exception {
		if(JaltatiaUiAutomatorUtils.isProprietarySelector(selector)) {
			return JaltatiaUiAutomatorServiceUtils.processProprietarySelector(this);
		} else {
	    	return new UiObject((UiSelector) selector.convert2UiAutomator());
		}
	}

    /**
     * The reply is cast to Boolean and then unboxed, so a null reply throws NullPointerException
     * and a reply of another type throws ClassCastException; the same holds for every boolean
     * operation below.
     */
    public boolean click()
			throws Exception {
		return (Boolean)processRequest(Operations.CLICK, null);
	}

    public boolean longClick()
			throws Exception {
    	return (Boolean)processRequest(Operations.LONG_CLICK, null);
	}

    @Deprecated
    public void clearTextField()
			throws Exception {
    	processRequest(Operations.CLEAR_TEXT_FIELD, null);
	}
    
    @Deprecated
    public void customOperation()
			throws Exception {
    	processRequest(Operations.CUSTOM_OPERATION, null);
	}

    public boolean clickAndWaitForNewWindow()
			throws Exception {
    	return (Boolean)processRequest(Operations.CLICK_AND_WAIT_FOR_NEW_WINDOW, null);
	}

    /**
     * The long timeout is boxed to a Long as the single argument; the no-argument overload sends a
     * null argument array instead.
     */
    public boolean clickAndWaitForNewWindow(long timeout)
			throws Exception {
    	Object[] args = new Object[] { timeout };
    	return (Boolean)processRequest(Operations.CLICK_AND_WAIT_FOR_NEW_WINDOW, args);
	}

    public boolean exists()
			throws Exception {
		return (Boolean)processRequest(Operations.EXISTS, null);
	}

    @Deprecated
    public String getText()
			throws Exception {
		return (String)processRequest(Operations.GET_TEXT, null);
	}


    /**
     * The reply must already arrive as a JaltatiaRect, because it is cast without any conversion.
     */
    public JaltatiaRect getBounds()
			throws Exception {

		return (JaltatiaRect)processRequest(Operations.GET_BOUNDS, null);
	}

    @Deprecated
    public boolean isCheckable()
			throws Exception {
		return (Boolean)processRequest(Operations.IS_CHECKABLE, null);
	}
    
    public boolean isChecked()
    throws Exception{
    	return (Boolean)processRequest(Operations.IS_CHECKED, null);    
    }
    

    @Deprecated
    public boolean isEnabled()
			throws Exception {
		return (Boolean)processRequest(Operations.IS_ENABLED, null);
	}

    @Deprecated
    public boolean isFocusable()
    throws Exception {
    	return (Boolean)processRequest(Operations.IS_FOCUSABLE, null);
    }

    @Deprecated
    public boolean isFocused()
			throws Exception {
		return (Boolean)processRequest(Operations.IS_FOCUSED, null);
	}

    @Deprecated
    public boolean isLongClickable()
			throws Exception {
		return (Boolean)processRequest(Operations.IS_LONG_CLICKABLE, null);
	}

    @Deprecated
    public boolean isScrollable()
			throws Exception {
		return (Boolean)processRequest(Operations.IS_SCROLLABLE, null);
	}

    @Deprecated
    public boolean isSelected()
			throws Exception {
		return (Boolean)processRequest(Operations.IS_SELECTED, null);
	}

    @Deprecated
    public boolean longClickBottomRight()
			throws Exception {
		return (Boolean)processRequest(Operations.LONG_CLICK_BUTTOM_RIGHT, null);
	}

    @Deprecated
	public boolean longClickTopLeft()
			throws Exception {
		return (Boolean)processRequest(Operations.LONG_CLICK_TOP_LEFT, null);
	}

    public boolean setText(String text)
			throws Exception {
    	// The text is the only argument; a null text is still sent as a one-element array holding
    	// null.
    	Object[] args = new Object[] { text };
		return (Boolean)processRequest(Operations.SET_TEXT, args);
	}

    @Deprecated
    public boolean swipeDown(int steps)
			throws Exception {
    	Object[] args = new Object[] { steps };
		return (Boolean)processRequest(Operations.SWIPE_DOWN, args);
	}

    public boolean swipeLeft(int steps)
			throws Exception {
    	Object[] args = new Object[] { steps };
		return (Boolean)processRequest(Operations.SWIPE_LEFT, args);
	}

    public boolean swipeRight(int steps)
			throws Exception {
    	Object[] args = new Object[] { steps };
		return (Boolean)processRequest(Operations.SWIPE_RIGHT, args);
	}

    @Deprecated
    public boolean swipeUp(int steps)
			throws Exception {
    	Object[] args = new Object[] { steps };
		return (Boolean)processRequest(Operations.SWIPE_UP, args);
	}

    public boolean waitForExists(long timeout)
    throws Exception {
    	Object[] args = new Object[] { timeout };
    	return (Boolean)processRequest(Operations.WAIT_FOR_EXISTS, args);
    }

    @Deprecated
    public boolean waitUntilGone(long timeout)
    throws Exception {
    	Object[] args = new Object[] { timeout };
    	return (Boolean)processRequest(Operations.WAIT_UNTIL_GONE, args);
    }
    
    /**
     * No request is made here; the returned object shares this connection but has no selector, so
     * its preActionObject is the only record of how to find it.
     */
    JaltatiaUiObject getFromParent(JaltatiaUiSelector pattern)
    {
    	PreActionObject preActionObject = new PreActionObject(this, pattern, Operations.GET_FROM_PARENT, null);
    	JaltatiaUiObject jaltatiaUiObject = new JaltatiaUiObject(getRemoteConnection(), null);
    	jaltatiaUiObject.preActionObject = preActionObject;
    	return jaltatiaUiObject;
    }
  
    /**
     * Every call re-resolves an xpath selector, so each operation on such an object takes a fresh
     * hierarchy dump and follows the current screen.
     */
    Object processRequest(String operation, Object[] params)
    throws Exception
    {
		//convert xpath to path if xpath is not null; an object found by a lookup has no selector
		String xpath = selector == null ? null : selector.getXpath();
		if ( xpath != null) {
			String path = convertXpathToPath (xpath);
			// This changes the selector in place, so any other object holding the same selector
			// sees the new path too.
			selector.path(path);
		}
    	return JaltatiaUiAutomatorUtils.processRequest(remoteConnection, this, operation, params);
    }
    
	/**
	 * Dumps the current UI hierarchy from the remote device into a temp file named after the host,
	 * then resolves the xpath against that file. The file is deleted once resolved; on a failure it
	 * stays, as the exception names it.
	 */
	private String convertXpathToPath(String xpath)
			throws Exception {
		//Create object of JaltatiaUiDevice
		JaltatiaUiDevice uiDevice = new JaltatiaUiDevice(remoteConnection);
		//Take an Xml travarsal and save to file
		File file = File.createTempFile("XmlHierarchy" + remoteConnection.getHost(), ".xml");
		// The dump has to be written before doConvertXpathToPath reads the file.
		uiDevice.takeUiHierarchyXmlDump(file);
		
		String path = doConvertXpathToPath(xpath, file, true);
		// Reached only on success, and the boolean returned by delete is ignored.
		file.delete();
		return path;
}

	/**
	 * Parses the dump, asks XMLUtils for each node matching the xpath with its index path from the
	 * root, and joins the indexes of one match with commas.
	 */
	protected static String doConvertXpathToPath(String xpath, File file, boolean prettyPrint)
			throws ParserConfigurationException,
			FileNotFoundException, SAXException,
			IOException, Exception,
			XPathExpressionException {
		//create readable document
		Document doc = XMLUtils.createDoc(file);
		UIHierarchyXml.prettyPrint(file);
		//preparing path from root of xml by calculating path to node
		Map<Node,int[]> aIndexPath = XMLUtils.getIndexAttributeValueInNodePathFromRoot(xpath, doc);

		Node [] nodes = aIndexPath.keySet().toArray(new Node[0]);
		// With no match the exception names the xpath and the dump file, and that file is left on
		// disk for inspection.
		if (nodes.length == 0) {
			throw new Exception("Failed to find a node for xpath expression = " + xpath + ", xml dump file = " + file.getAbsolutePath());
		}
		// Several matches are not an error: they are logged as numbered attribute maps starting at
		// [1], and the first key is used.
		if (nodes.length > 1) {
			StringWriter sw = new StringWriter();
			sw.append("Found the following " + nodes.length + " matches (expected to find only one) for the xpath expression: " + xpath + "\n");
			for (int i = 0; i < nodes.length; i++) {
				Node node = nodes[i];
				Map<String,String> attributes = XMLUtils.getAttributesMap(node);
				sw.append("[" + (i+1) + "]: " + attributes);
				sw.append("\n");
			}
			sw.append("\n");
			
			logger.warn(sw);
		}
		// nodes[0] is the first key in the map's iteration order, not necessarily the first match
		// in the document.
		int[] nodePath = aIndexPath.get(nodes[0]);
		StringBuilder sb = new StringBuilder();
		// The array is expected to hold at least one index; for example {0, 2, 1} is written as
		// "0,2,1".
		sb.append(nodePath[0]);
		for (int i = 1; i < nodePath.length; i++) {
			sb.append(",");
			sb.append(nodePath[i]);
		}
		
		logger.info("Path: " + sb);
		return sb.toString();
	}
}
