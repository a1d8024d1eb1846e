package com.tibco.xml.xpath.visitor;

/**
 * Accepts an <strong>XPathListener</strong> to hand its callbacks on to.
 */
public interface Visitable {
	/**
	 * LoggingXPathListener treats a null listener as one that drops every callback.
	 */
	void accept(XPathListener listener);
}
