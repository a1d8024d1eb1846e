/*
 * Source of stream events that lets XMLStreamHandler listeners be added and removed.
 */
package com.tibco.xml.data;

public interface XMLStreamSupplier {

    public void addXMLStreamHandler(XMLStreamHandler o);

    public void removeXMLStreamHandler(XMLStreamHandler o);
}
