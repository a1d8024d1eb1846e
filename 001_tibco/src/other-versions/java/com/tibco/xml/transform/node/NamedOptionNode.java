package com.tibco.xml.transform.node;

/**
 * define the option node information
 *
 */
public interface NamedOptionNode extends NamedNode, TypedNode {

}
