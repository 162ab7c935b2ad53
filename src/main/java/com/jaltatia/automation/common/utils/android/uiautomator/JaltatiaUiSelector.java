/*
 * Records a UI element query as a list of typed conditions and later turns it into a uiautomator
 * UiSelector. Each builder call appends one JaltatiaUiSelectorAttribute, a numeric type with its
 * value, to a fixed array and returns this, so calls chain on one shared object.
 * convert2UiAutomator walks that array in order up to the first empty slot, calls the matching
 * UiSelector method for each entry and recurses into the single stored child selector. The xpath
 * string is held beside the array and is never part of the conversion.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

import com.android.uiautomator.core.UiSelector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class JaltatiaUiSelector extends BaseUiSelector implements JaltatiaUiAutomatorBase
{
    /**
     * Used only by convert2UiAutomator to log an attribute it cannot convert.
     */
    private static final Logger logger = LogManager.getLogger(JaltatiaUiSelector.class);

	/**
	 * Type codes stored in each attribute and switched on in convert2UiAutomator. 0 is also the
	 * type of an attribute built with the no-argument constructor, and no case handles it.
	 */
	static final int SELECTOR_NIL = 0;
	static final int SELECTOR_TEXT = 1;
	static final int SELECTOR_START_TEXT = 2;
	static final int SELECTOR_CONTAINS_TEXT = 3;
	static final int SELECTOR_CLASS = 4;
	static final int SELECTOR_DESCRIPTION = 5;
	static final int SELECTOR_START_DESCRIPTION = 6;
	static final int SELECTOR_CONTAINS_DESCRIPTION = 7;
	static final int SELECTOR_INDEX = 8;
	static final int SELECTOR_INSTANCE = 9;
	static final int SELECTOR_ENABLED = 10;
	static final int SELECTOR_FOCUSED = 11;
	static final int SELECTOR_FOCUSABLE = 12;
	static final int SELECTOR_SCROLLABLE = 13;
	static final int SELECTOR_CLICKABLE = 14;
	static final int SELECTOR_CHECKED = 15;
	static final int SELECTOR_SELECTED = 16;
	/**
	 * The codes are not contiguous: 17 and 20 to 23 are unused, and 19 and 30 sit out of numeric
	 * order below.
	 */
	static final int SELECTOR_PACKAGE_NAME = 18;
	static final int SELECTOR_LONG_CLICKABLE = 24;
	static final int SELECTOR_TEXT_REGEX = 25;
	static final int SELECTOR_CLASS_REGEX = 26;
	static final int SELECTOR_DESCRIPTION_REGEX = 27;
	static final int SELECTOR_PACKAGE_NAME_REGEX = 28;
	static final int SELECTOR_RESOURCE_ID = 29;
	static final int SELECTOR_RESOURCE_ID_REGEX = 31;
	static final int SELECTOR_CHILD = 19;
	/**
	 * Set only through the protected path method.
	 */
	static final int PROPRIETARY_PATH = 30;

	/**
	 * Fixed at ten slots and never grown, so a selector holds at most ten added conditions,
	 * childSelector included, and the eleventh throws ArrayIndexOutOfBoundsException. xpath and a
	 * repeated path take no slot. Unused slots stay null.
	 */
	private JaltatiaUiSelectorAttribute[] selectorAttributes = new JaltatiaUiSelectorAttribute[10];

	/**
	 * Returns the live array, so writes through it change this selector.
	 */
	public JaltatiaUiSelectorAttribute[] getSelectorAttributes() {
		return selectorAttributes;
	}

	/**
	 * Conversion stops at the first null slot, so the new array must be filled from slot 0 with no
	 * gaps. jaltatiaUiSelectorAttributeIndex is left as it is, so later builder calls write at the
	 * current counter position of the new array.
	 */
	public void setSelectorAttributes(JaltatiaUiSelectorAttribute[] selectorAttributes) {
		this.selectorAttributes = selectorAttributes;
	}

	/**
	 * One child only: each SELECTOR_CHILD entry converts this same field, so after two
	 * childSelector calls both entries use the second child.
	 */
	private JaltatiaUiSelector childSelector;
	/**
	 * Kept outside selectorAttributes, so conversion ignores it; only getXpath reads it back.
	 */
	private String xpath;
	/**
	 * Next free slot in selectorAttributes. It only grows, and no method resets it.
	 */
	int jaltatiaUiSelectorAttributeIndex = 0;

    @Override
    public JaltatiaUiSelector text(String text)
    {
    	// The string builders store the argument as given, null included, with no check.
    	return buildSelector(SELECTOR_TEXT, text);
    }

    @Override
    public JaltatiaUiSelector textStartsWith(String text)
    {
    	return buildSelector(SELECTOR_START_TEXT, text);
    }

    @Override
    public JaltatiaUiSelector textContains(String text)
    {
    	return buildSelector(SELECTOR_CONTAINS_TEXT, text);
    }

    @Override
    public JaltatiaUiSelector textMatches(String regex)
    {
    	return buildSelector(SELECTOR_TEXT_REGEX, regex);
    }

    @Override
    public JaltatiaUiSelector className(String classname)
    {
    	return buildSelector(SELECTOR_CLASS, classname);
    }

    @Override
    public JaltatiaUiSelector classNameMatches(String regex)
    {
    	return buildSelector(SELECTOR_CLASS_REGEX, regex);
    }

    @Override
    public JaltatiaUiSelector description(String description)
    {
        // Writes the slot directly instead of calling buildSelector; the effect is the same,
        // including the post-increment of the index.
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_DESCRIPTION, description );
        return this;

    }

    @Override
    public JaltatiaUiSelector descriptionStartsWith(String description)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_START_DESCRIPTION, description );
        return this;
    }

    @Override
    public JaltatiaUiSelector descriptionContains(String description)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_CONTAINS_DESCRIPTION, description );
        return this;
    }

    @Override
    public JaltatiaUiSelector descriptionMatches(String regex)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_DESCRIPTION_REGEX, regex );
        return this;
    }

    @Override
    public JaltatiaUiSelector index(int index)
    {
        // The int is autoboxed to an Integer, which convert2UiAutomator reads back through Number.
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_INDEX, index );
        return this;
    }

    @Override
    public JaltatiaUiSelector instance(int instance)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_INSTANCE, instance );
        return this;
    }

    @Override
    public JaltatiaUiSelector enabled(boolean val)
    {
        // The boolean is autoboxed; conversion unboxes it with a Boolean cast.
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_ENABLED, val );
        return this;
    }

    @Override
    public JaltatiaUiSelector focused(boolean val)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_FOCUSED, val );
        return this;
    }

    @Override
    public JaltatiaUiSelector focusable(boolean val)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_FOCUSABLE, val );
        return this;
    }

    @Override
    public JaltatiaUiSelector scrollable(boolean val)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_SCROLLABLE, val );
        return this;
    }

    @Override
    public JaltatiaUiSelector clickable(boolean val)
    {
    	return buildSelector(SELECTOR_CLICKABLE, val);
    }

    @Override
    public JaltatiaUiSelector longClickable(boolean val)
    {
    	return buildSelector(SELECTOR_LONG_CLICKABLE, val);
    }

    @Override
    public JaltatiaUiSelector checked(boolean val)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_CHECKED, val );
        return this;
    }

    @Override
    public JaltatiaUiSelector selected(boolean val)
    {
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_SELECTED, val );
        return this;
    }

    @Override
    public JaltatiaUiSelector packageName(String packageName)
    {
    	return buildSelector(SELECTOR_PACKAGE_NAME, packageName);
    }

    @Override
    public JaltatiaUiSelector packageNameMatches(String packageNameRegex)
    {
    	return buildSelector(SELECTOR_PACKAGE_NAME_REGEX, packageNameRegex);
    }

    @Override
    public JaltatiaUiSelector resourceId(String id)
    {
    	return buildSelector(SELECTOR_RESOURCE_ID, id);    
    }

    @Override
    public JaltatiaUiSelector resourceIdMatches(String regex)
    {
    	return buildSelector(SELECTOR_RESOURCE_ID_REGEX, regex);    
    }

    /**
     * Stored as PROPRIETARY_PATH. convert2UiAutomator has no case for it, so converting such a
     * selector throws. A path set before, such as an xpath converted at an earlier request, is
     * replaced, so the path sent is the latest.
     */
    @Override
    protected JaltatiaUiSelector path(String path)
    {
    	// Scans every slot, skipping nulls, for an existing path entry so that at most one exists.
    	for (JaltatiaUiSelectorAttribute selectorAttribute : selectorAttributes) {
    		if (selectorAttribute != null && selectorAttribute.getSelectorType() == PROPRIETARY_PATH) {
    			selectorAttribute.setSelectorValue(path);
    			return this;
    		}
    	}
    	// No path yet, so it takes the next free slot like any other condition.
    	return buildSelector(PROPRIETARY_PATH, path);    
    }

    @Override
    public JaltatiaUiSelector xpath(String xpath)
    {
        // Replaces any earlier xpath and takes no slot in the array.
        this.xpath = xpath;
        return this;
    }

    @Override
    public JaltatiaUiSelector childSelector(BaseUiSelector selector)
    {
        // The cast runs before the attribute is added, so a wrong selector type leaves this
        // selector unchanged. The child entry's value is null; the child itself lives in the
        // field.
        this.childSelector = (JaltatiaUiSelector)selector;
        selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( SELECTOR_CHILD, null );
        return this;
    }

	/**
	 * Shared append step: writes at the current index, then advances it. For example, on a new
	 * selector text("OK").clickable(true) fills slots 0 and 1 and leaves the index at 2.
	 */
	JaltatiaUiSelector buildSelector(int selectorId, Object selectorValue)
	{
		selectorAttributes[jaltatiaUiSelectorAttributeIndex++] = new JaltatiaUiSelectorAttribute( selectorId, selectorValue);
		return this;
	}

	@Override
	public String toString() {
		// Prints all ten slots, empty ones as null, one per line.
		StringBuilder sb = new StringBuilder("JaltatiaUiSelector\t\nselectorAttributes=");
		for (JaltatiaUiSelectorAttribute selectorAttribute : selectorAttributes) {
			sb.append(selectorAttribute+"\n");
		}
		return sb.toString();
	}


    @Override
    public Object convert2UiAutomator() throws Exception {
    	// Each UiSelector builder returns a new selector, so the result is reassigned on every
    	// step; conditions are applied in the order they were added.
    	UiSelector uiSelector = new UiSelector();
    	for (JaltatiaUiSelectorAttribute selectorAttribute : selectorAttributes) {
    		if (selectorAttribute == null) {
    			// For a builder-made selector this marks the end, since slots fill from 0; a full
    			// array of ten ends the loop without reaching a null.
    			break; // List of selectors ended
    		}
    		Object selectorValue = selectorAttribute.getSelectorValue();
    		switch (selectorAttribute.getSelectorType()) {
    			case SELECTOR_TEXT:
    				uiSelector = uiSelector.text((String)selectorValue);
    				break;
    			case SELECTOR_START_TEXT:    				
    				uiSelector = uiSelector.textStartsWith((String)selectorValue);
					break;

    			case SELECTOR_CONTAINS_TEXT:    				
    				uiSelector = uiSelector.textContains((String)selectorValue);
					break;

    			case SELECTOR_CLASS:    				
    				uiSelector = uiSelector.className((String)selectorValue);
					break;

    			case SELECTOR_DESCRIPTION:    				
    				uiSelector = uiSelector.description((String)selectorValue);
					break;

    			case SELECTOR_START_DESCRIPTION:    				
    				uiSelector = uiSelector.descriptionStartsWith((String)selectorValue);
					break;

    			case SELECTOR_CONTAINS_DESCRIPTION:    				
    				uiSelector = uiSelector.descriptionContains((String)selectorValue);
					break;

    			case SELECTOR_INDEX:    	
    				// The builder stores an Integer, which arrives on the device as a Double; either
    				// is converted into an int
    				uiSelector = uiSelector.index(((Number)selectorValue).intValue());
					break;

    			case SELECTOR_INSTANCE:    				
    				// Like the index, an Integer or the Double it arrives as
    				uiSelector = uiSelector.instance(((Number)selectorValue).intValue());
					break;

    			case SELECTOR_ENABLED:    				
    				// Unboxing into the boolean parameter throws NullPointerException if the
    				// stored value is null.
    				uiSelector = uiSelector.enabled((Boolean)selectorValue);
					break;

    			case SELECTOR_FOCUSED:    				
    				uiSelector = uiSelector.focused((Boolean)selectorValue);
					break;

    			case SELECTOR_FOCUSABLE:    				
    				uiSelector = uiSelector.focusable((Boolean)selectorValue);
					break;

    			case SELECTOR_SCROLLABLE:    				
    				uiSelector = uiSelector.scrollable((Boolean)selectorValue);
					break;

    			case SELECTOR_CLICKABLE:    				
    				uiSelector = uiSelector.clickable((Boolean)selectorValue);
					break;

    			case SELECTOR_CHECKED:    				
    				uiSelector = uiSelector.checked((Boolean)selectorValue);
					break;

    			case SELECTOR_SELECTED:    				
    				uiSelector = uiSelector.selected((Boolean)selectorValue);
					break;

    			case SELECTOR_PACKAGE_NAME:    				
    				uiSelector = uiSelector.packageName((String)selectorValue);
					break;

    			case SELECTOR_CHILD:    				
    				// Converts the child recursively, so nested children become nested
    				// UiSelector.childSelector calls; the stored null value is not used.
    				UiSelector cs = (UiSelector) childSelector.convert2UiAutomator();    				
    				uiSelector = uiSelector.childSelector(cs);
					break;

    			case SELECTOR_LONG_CLICKABLE:
    				uiSelector = uiSelector.longClickable((Boolean)selectorValue);
					break;

    			case SELECTOR_TEXT_REGEX:
    				uiSelector = uiSelector.textMatches((String)selectorValue);
					break;

    			case SELECTOR_CLASS_REGEX:
    				uiSelector = uiSelector.classNameMatches((String)selectorValue);
					break;

    			case SELECTOR_DESCRIPTION_REGEX:
    				uiSelector = uiSelector.descriptionMatches((String)selectorValue);
					break;

    			case SELECTOR_PACKAGE_NAME_REGEX:
    				uiSelector = uiSelector.packageNameMatches((String)selectorValue);
					break;

    			case SELECTOR_RESOURCE_ID:
    				uiSelector = uiSelector.resourceId((String)selectorValue);
					break;

    			case SELECTOR_RESOURCE_ID_REGEX:
    				uiSelector = uiSelector.resourceIdMatches((String)selectorValue);
					break;    				

    			// Reached by PROPRIETARY_PATH, SELECTOR_NIL and any unlisted code; the log line
    			// carries the attribute's type and value, and no selector is returned.
    			default:
    				logger.error("Unknown selector attribute, " + selectorAttribute);
    				throw new Exception("Not supported type");
    		}    		
    	}
    	// With no attributes at all, a fresh UiSelector with no conditions is returned.
    	return uiSelector;
    }

    @Override
    protected String getXpath()
    {
        // Returns the value set by xpath, or null if it was never set.
        return xpath;
    }
}
