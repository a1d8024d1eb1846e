/*
 * Supplies the context and locator attached to reported validation remarks.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;

interface ErrorContextProvider {

    XmlContext getContext();

    Locator getLocator();
}
