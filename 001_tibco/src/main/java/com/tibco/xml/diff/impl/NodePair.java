package com.tibco.xml.diff.impl;

import org.w3c.dom.Node;

// Holds a left and a right node together.
class NodePair
{
    /**
     * Public mutable fields; the constructor stores both node references unchanged.
     */
    public Node left;
    public Node right;

    NodePair( Node leftSide, Node rightSide )
    {
        left = leftSide;
        right = rightSide;
    }
}
