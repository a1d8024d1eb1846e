/*
 * Combines named-node, XQuery-holder and typed-node contracts with no members of its own.
 */
package com.tibco.xml.transform.node;

public interface ExtendedNode2 extends NamedNode, XQueryHolder, TypedNode {
}
