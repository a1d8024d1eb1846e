package com.tibco.xml.transform.node;

/**
 * define interface OptionNode
 */
public interface OptionNode extends NamedNode, TypedNode {

}
