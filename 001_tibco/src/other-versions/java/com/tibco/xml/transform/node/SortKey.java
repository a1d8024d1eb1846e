/*
 * Combines named-node, named-item and expression-node contracts with no members of its own.
 */
package com.tibco.xml.transform.node;

public interface SortKey extends NamedNode, NamedItem, ExpressionNode {

}
