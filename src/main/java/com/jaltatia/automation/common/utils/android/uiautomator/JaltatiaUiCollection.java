package com.jaltatia.automation.common.utils.android.uiautomator;

import com.android.uiautomator.core.UiCollection;
import com.android.uiautomator.core.UiSelector;
import com.jaltatia.automation.common.utils.remoteConnections.RemoteConnection;

/**
 * Collection of matching UI elements, handled through the UiAutomator service.
 */
public class JaltatiaUiCollection extends JaltatiaUiObject {

    /**
     * Operation names are plain strings that the service matches on.
     */
    public class Operations {
        public static final String GET_CHILD_COUNT = "GET_CHILD_COUNT";
    }

    public JaltatiaUiCollection() {
    }

    public JaltatiaUiCollection(RemoteConnection remoteConnection, JaltatiaUiSelector selector) {
        super(remoteConnection, selector);
    }

    @Override
    public Object convert2UiAutomator() throws Exception {
        // Path selectors (PROPRIETARY_PATH) are resolved by the index walk in JaltatiaUiAutomatorServiceUtils.
        // All other selectors are converted directly.
        if (JaltatiaUiAutomatorUtils.isProprietarySelector(selector)) {
            return JaltatiaUiAutomatorServiceUtils.processProprietarySelector(this);
        } else {
            return new UiCollection((UiSelector) selector.convert2UiAutomator());
        }
    }

    @Override
    public String toString() {
        return "JaltatiaUiCollection [super()=" + super.toString() + "]";
    }
}
