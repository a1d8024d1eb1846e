package com.tibco.xml.transform.node;

/**
 * define the interface value of instruction
 *
 */
public interface ValueOfInstr extends BaseNodeB, ValueNode,
        QueryHolder, TypedNode {

}
