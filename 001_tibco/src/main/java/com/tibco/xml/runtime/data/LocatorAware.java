/*
 * Lets a component receive a supplier of SAX locators.
 */
package com.tibco.xml.runtime.data;

public interface LocatorAware {

    void setLocatorProvider(LocatorSupplier supplier);
}
