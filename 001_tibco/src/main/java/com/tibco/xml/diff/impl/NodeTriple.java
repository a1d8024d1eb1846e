/*
 * Bundles three DOM nodes into one holder whose public fields are set directly by the constructor.
 */
package com.tibco.xml.diff.impl;

import org.w3c.dom.Node;

// Holds three nodes together.
class NodeTriple
{
    public Node first;
    public Node second;
    public Node third;

    NodeTriple( Node first_node, Node second_node, Node third_node )
    {
        first = first_node;
        second = second_node;
        third = third_node;
    }
}
