/*
 * Hands out a DOM Node on request, without any key or argument.
 */
package com.tibco.xml.channel.node;

import org.w3c.dom.Node;

public interface NodeProvider {
    Node getNode();
}
