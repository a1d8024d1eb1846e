/*
 * Bundles two DOM nodes in public fields, set unchanged from the constructor's arguments.
 */
package com.tibco.xml.diff.impl;

import org.w3c.dom.Node;

// Holds two nodes together.
class ReversedNodePair
{
    public Node first;
    public Node second;

    ReversedNodePair( Node first_entry, Node second_entry )
    {
        first = first_entry;
        second = second_entry;
    }
}
