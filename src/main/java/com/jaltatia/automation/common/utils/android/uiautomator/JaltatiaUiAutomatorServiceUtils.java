package com.jaltatia.automation.common.utils.android.uiautomator;

import com.android.uiautomator.core.UiCollection;
import com.android.uiautomator.core.UiObject;
import com.android.uiautomator.core.UiScrollable;
import com.android.uiautomator.core.UiSelector;

public class JaltatiaUiAutomatorServiceUtils {

    /**
     * Builds a UiAutomator object from a PROPRIETARY_PATH value such as "2,0,3". The first index
     * selects the outer element, and each later index selects a child of the previous result.
     * Throws when the selector has no such attribute.
     */
    public static UiObject processProprietarySelector(JaltatiaUiObject jaltatiaUiObject) throws Exception {
        String phrase = extractPathPhrase(jaltatiaUiObject.selector);
        if (phrase == null)
            throw new Exception("Proprietary operation is not supported...");

        final String delims = ",";
        String[] tokens = phrase.split(delims);
        // A non-numeric token makes parseInt throw NumberFormatException. An empty phrase splits
        // into one empty token and fails the same way.
        int firstIndex = Integer.parseInt(tokens[0]);
        UiSelector uiSelector = new UiSelector().index(firstIndex);

        UiObject o = new UiObject(uiSelector);

        // Each step searches only under the object from the previous step, so token order runs
        // from the outer to the inner element.
        for (int j = 1; j < tokens.length; j++) {
            int currentIndex = Integer.parseInt(tokens[j]);
            UiSelector tmpUiSelector = new UiSelector().index(currentIndex);
            o = o.getChild(tmpUiSelector);
        }

        // A collection or scrollable is built from the selector the walk built; a plain object is
        // the walk's result. JaltatiaUiScrollable is a subclass of JaltatiaUiCollection, so it has
        // to be checked first
        if (jaltatiaUiObject instanceof JaltatiaUiScrollable) {
            o = new UiScrollable(o.getSelector());
        } else if (jaltatiaUiObject instanceof JaltatiaUiCollection) {
            o = new UiCollection(o.getSelector());
        }
        return o;
    }

    /**
     * Returns the value of the first PROPRIETARY_PATH attribute, or null. The scan stops at the
     * first null slot, so attributes after it are never read.
     */
    private static String extractPathPhrase(JaltatiaUiSelector uiSelector) {
        JaltatiaUiSelectorAttribute[] selectorAttributes = uiSelector.getSelectorAttributes();
        int i = 0;
        JaltatiaUiSelectorAttribute selectorAttribute;
        String phrase = null;

        while ((i < selectorAttributes.length) && (selectorAttributes[i] != null)) {
            selectorAttribute = selectorAttributes[i];
            if (selectorAttribute == null) {
                break;
            }
            int selectorType = selectorAttribute.getSelectorType();
            // a PROPRIETARY_PATH attribute carries a comma-separated path of child indexes
            if (selectorType == JaltatiaUiSelector.PROPRIETARY_PATH) {
                phrase = (String) selectorAttribute.getSelectorValue();
                break;
            }
            i++;
        }
        return phrase;
    }
}
