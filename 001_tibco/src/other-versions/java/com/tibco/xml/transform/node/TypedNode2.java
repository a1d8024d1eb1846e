package com.tibco.xml.transform.node;

import com.tibco.xml.schema.SmSequenceType;

/**
 * A sequence-typed node.
 * 
 */
public interface TypedNode2 extends Node2  {

    /**
     * Get the sequence type of this node.
     */
    public SmSequenceType getSequenceType();
}
