/*
 * Defines a fluent selector contract in which each builder call adds one matching condition and
 * returns the selector for further chaining. A condition can test text, class, description,
 * position, state flags, package or resource id. A child selector nests one selector inside
 * another, and the xpath and path members carry locations rather than matching conditions.
 * JaltatiaUiSelector is the implementation these builders return.
 */
package com.jaltatia.automation.common.utils.android.uiautomator;

/**
 * Every builder returns JaltatiaUiSelector, so all chains yield that one concrete type. getXpath and
 * path are protected, which limits them to this package and subclasses. The xpath is kept apart
 * from the chained attributes.
 */
public abstract class BaseUiSelector {
	public abstract JaltatiaUiSelector text(String text);
	public abstract JaltatiaUiSelector textStartsWith(String text);
	public abstract JaltatiaUiSelector textContains(String text);
	public abstract JaltatiaUiSelector textMatches(String regex);
	public abstract JaltatiaUiSelector className(String classname);
	public abstract JaltatiaUiSelector classNameMatches(String regex);
	public abstract JaltatiaUiSelector description(String description);
	public abstract JaltatiaUiSelector descriptionStartsWith(String description);
	public abstract JaltatiaUiSelector descriptionContains(String description);
    public abstract  JaltatiaUiSelector descriptionMatches(String regex);
    public abstract JaltatiaUiSelector index(int index);
    public abstract JaltatiaUiSelector instance(int instance);
    public abstract JaltatiaUiSelector enabled(boolean val);
    public abstract JaltatiaUiSelector focused(boolean val);
    public abstract JaltatiaUiSelector focusable(boolean val);
    public abstract JaltatiaUiSelector scrollable(boolean val);
    public abstract JaltatiaUiSelector clickable(boolean val);
    public abstract JaltatiaUiSelector longClickable(boolean val);
    public abstract JaltatiaUiSelector checked(boolean val);
    public abstract JaltatiaUiSelector selected(boolean val);
    public abstract JaltatiaUiSelector packageName(String packageName);
    public abstract JaltatiaUiSelector packageNameMatches(String packageNameRegex);
    public abstract JaltatiaUiSelector resourceId(String id);
    public abstract JaltatiaUiSelector resourceIdMatches(String regex);
    /**
     * The JaltatiaUiSelector implementation casts the argument to JaltatiaUiSelector, so any other
     * subclass passed here fails with ClassCastException.
     */
    public abstract JaltatiaUiSelector childSelector(BaseUiSelector selector);
    public abstract JaltatiaUiSelector xpath(String xpath);
	protected abstract String getXpath();
	/**
	 * In JaltatiaUiSelector, a second call overwrites the value of the path condition already
	 * stored instead of adding another.
	 */
	protected abstract JaltatiaUiSelector path(String path);
}
