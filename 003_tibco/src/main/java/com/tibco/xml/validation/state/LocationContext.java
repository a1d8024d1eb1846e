package com.tibco.xml.validation.state;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.primitive.ExpandedName;

import org.xml.sax.Locator;

/**
 * An interface to hold the current location within an xml document.
 * 
 */
public interface LocationContext {

    /**
     * Retrieve the xml context for current location within the document.
     * 
     * @return XmlContext - the xml context.
     */
    public XmlContext getXmlContext();

    /**
     * Retrieve the locator for the current location.
     * 
     * @return Locator - The locator for the current location in the document.
     */
    public Locator getLocator();

    /**
     * Set the locator for the current position within the document.
     * 
     * @param locator -
     *            the locator.
     */
    public void setLocator(Locator locator);

    /**
     * Set the attribute name of the current attribute.
     * 
     * @param attributeName -
     *            the name of the current attribute.
     */
    public void setAttributeName(ExpandedName attributeName);
}
