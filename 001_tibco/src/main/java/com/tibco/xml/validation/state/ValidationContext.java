package com.tibco.xml.validation.state;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.primitive.ExpandedName;

import org.xml.sax.Locator;

public interface ValidationContext {
	/** Return the XmlContext. */
	XmlContext getContext();
	/** Return the locator. */
	Locator getLocator();
	/** Set the locator. */
	public void setLocator(Locator locator);
	/**
	 * Write-only in this interface, since no matching getter is declared.
	 */
	void setElementName(ExpandedName elementName);
}
