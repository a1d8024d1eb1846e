/*
 * Lets an implementor be handed the NodeProvider it reads DOM nodes from.
 */
package com.tibco.xml.channel.node;

public interface NodeConsumer {
    public void setNodeProvider(NodeProvider provider);
}
