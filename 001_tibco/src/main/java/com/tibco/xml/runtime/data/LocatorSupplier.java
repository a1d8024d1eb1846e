package com.tibco.xml.runtime.data;

import org.xml.sax.Locator;

/**
 * Supplies a SAX locator.
 */
public interface LocatorSupplier {

    /**
     * Returns the SAX Locator held by this supplier.
     */
    Locator getLocator();
}
