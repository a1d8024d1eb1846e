/*
 * Declares one accessor through which an object exposes its NameFactory.
 */
package com.tibco.xml.names;

public interface NameFactoryProvider {

    public NameFactory getNameFactory();
}
