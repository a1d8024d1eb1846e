/*
 * Receives DOM nodes pushed to it; processing can fail with a SAXException.
 */
package com.tibco.xml.channel.node;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public interface NodeHandler {
    void process(Node input) throws SAXException;
}
