/*
 * Adds scrolling and flinging operations to the collection proxy, each sent by name through the
 * inherited processRequest with its step, swipe or text argument boxed into an array. Child
 * lookups by text or description send nothing; they return a JaltatiaUiObject with a null selector
 * whose PreActionObject records this scrollable, the child pattern, the operation and the text.
 * convert2UiAutomator produces a UiScrollable rather than a UiObject.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.android.uiautomator.core.UiScrollable;
import com.android.uiautomator.core.UiSelector;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

public class JaltatiaUiScrollable extends JaltatiaUiCollection implements BaseUiScrollable {
	/**
	 * This nested Operations hides any inherited member type of the same name, so an unqualified
	 * Operations in this class resolves only to these constants.
	 */
	public class Operations {
		public static final String FLING_BACKWARD = "FLING_BACKWARD";
		public static final String FLING_FORWARD = "FLING_FORWARD";
		public static final String FLING_TO_BEGINNING = "FLING_TO_BEGINNING";
		public static final String FLING_TO_END = "FLING_TO_END";
		public static final String GET_CHILD_BY_DESCRIPTION = "GET_CHILD_BY_DESCRIPTION";
		public static final String GET_CHILD_BY_TEXT = "GET_CHILD_BY_TEXT";
		public static final String GET_MAX_SEARCH_SWIPES = "GET_MAX_SEARCH_SWIPES";
		public static final String SCROLL_BACKWARD = "SCROLL_BACKWARD";
		public static final String SCROLL_DESCRIPTION_INTO_VIEW = "SCROLL_DESCRIPTION_INTO_VIEW";
		public static final String SCROLL_FORWARD = "SCROLL_FORWARD";
		public static final String SCROLL_TEXT_INTO_VIEW = "SCROLL_TEXT_INTO_VIEW";
		public static final String SCROLL_TO_BEGINNING = "SCROLL_TO_BEGINNING";
		public static final String SCROLL_TO_END = "SCROLL_TO_END";
	}
    
    /**
     * Leaves connection and selector unset, just like the no-argument constructor of the object
     * proxy.
     */
    public JaltatiaUiScrollable()
    {   	
    }

    public JaltatiaUiScrollable(RemoteConnection remoteConnection, JaltatiaUiSelector selector) {
		super(remoteConnection, selector);
	}



    public boolean flingBackward()
			throws Exception {
		return (Boolean)processRequest(Operations.FLING_BACKWARD, null);
	}

    @Deprecated
    public boolean flingForward()
			throws Exception {
		return (Boolean)processRequest(Operations.FLING_FORWARD, null);
	}
    /**
     * maxSwipes is boxed to an Integer as the only argument; flingToEnd and the scrollTo methods
     * send theirs the same way.
     */
    public boolean flingToBeginning(int maxSwipes)
			throws Exception {
    	Object[] params = new Object[] { maxSwipes };
		return (Boolean)processRequest(Operations.FLING_TO_BEGINNING, params);
	}

    public boolean flingToEnd(int maxSwipes)
			throws Exception {
    	Object[] params = new Object[] { maxSwipes };
		return (Boolean)processRequest(Operations.FLING_TO_END, params);
	}
    
    @Deprecated
    JaltatiaUiObject getChildByDescription(JaltatiaUiSelector childPattern, String text) {
    	Object[] argumentArray = new Object[]{ text };
    	PreActionObject preActionObject = new PreActionObject(this, childPattern, Operations.GET_CHILD_BY_DESCRIPTION, argumentArray);
    	JaltatiaUiObject jaltatiaUiObject = new JaltatiaUiObject(getRemoteConnection(), null);
    	jaltatiaUiObject.preActionObject = preActionObject;
    	return jaltatiaUiObject;
    } 
    
    /**
     * Same as the description lookup except for the operation name, so the text is matched against
     * child text.
     */
    JaltatiaUiObject getChildByText(JaltatiaUiSelector childPattern, String text) {
    	Object[] argumentArray = new Object[]{ text };
    	PreActionObject preActionObject = new PreActionObject(this, childPattern, Operations.GET_CHILD_BY_TEXT, argumentArray);
    	JaltatiaUiObject jaltatiaUiObject = new JaltatiaUiObject(getRemoteConnection(), null);
    	jaltatiaUiObject.preActionObject = preActionObject;
    	return jaltatiaUiObject;
    }

    public int getMaxSearchSwipes()
			throws Exception {
		// The reply arrives as a Double, so it is cast to Double and truncated by intValue; for
		// example 20.0 gives 20. A null reply throws NullPointerException.
		Double maxSearchSwipesDouble = (Double)processRequest(Operations.GET_MAX_SEARCH_SWIPES, null);
		return maxSearchSwipesDouble.intValue();
	}

    @Deprecated
    public boolean scrollBackward(int steps)
			throws Exception {
		return (Boolean)processRequest(Operations.SCROLL_BACKWARD, new Object[] { steps });
	}

    @Deprecated
    public boolean scrollDescriptionIntoView(String text)
			throws Exception {
		return  (Boolean)processRequest(Operations.SCROLL_DESCRIPTION_INTO_VIEW, new Object[] { text });
	}

    @Deprecated
    public boolean scrollForward(int steps)
			throws Exception {
		return (Boolean)processRequest(Operations.SCROLL_FORWARD, new Object[] { steps });
	}

    public boolean scrollTextIntoView(String text)
			throws Exception {
		return (Boolean)processRequest(Operations.SCROLL_TEXT_INTO_VIEW, new Object[] { text });
	}

    public boolean scrollToBeginning(int maxSwipes)
			throws Exception {
		return (Boolean)processRequest(Operations.SCROLL_TO_BEGINNING, new Object[] { maxSwipes });
	}

    public boolean scrollToEnd(int maxSwipes)
			throws Exception {
		return (Boolean)processRequest(Operations.SCROLL_TO_END, new Object[] { maxSwipes });
	}

	@Override
	public String toString() {
		return "JaltatiaUiScrollable [super()=" + super.toString();
	}

	/**
	 * Differs from the inherited version only in wrapping the converted selector in a
	 * UiScrollable.
	 */
	@Override
	public Object convert2UiAutomator()
			throws Exception {
		if(JaltatiaUiAutomatorUtils.isProprietarySelector(selector)) {
			// The proprietary result for a scrollable is a UiScrollable.
			return JaltatiaUiAutomatorServiceUtils.processProprietarySelector(this);
		} else {
			return new UiScrollable((UiSelector) selector.convert2UiAutomator());
		}
	}
}
