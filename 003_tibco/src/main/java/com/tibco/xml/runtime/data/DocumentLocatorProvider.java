/*
 * Supplies a SAX Locator on request, giving a position within the document being read.
 */
package com.tibco.xml.runtime.data;

import org.xml.sax.Locator;

public interface DocumentLocatorProvider {

    Locator getDocumentLocator();

}
