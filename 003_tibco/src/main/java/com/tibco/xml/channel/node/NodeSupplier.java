/*
 * Lets an implementor be given the NodeHandler it pushes DOM nodes to.
 */
package com.tibco.xml.channel.node;

public interface NodeSupplier {
    void setNodeHandler(NodeHandler handler);
}
