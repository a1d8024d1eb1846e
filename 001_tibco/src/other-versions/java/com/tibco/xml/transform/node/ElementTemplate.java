/*
 * Combines base, value, typed and XQuery holder roles without adding members.
 */
package com.tibco.xml.transform.node;

public interface ElementTemplate extends BaseNodeB, ValueNode, TypedNode, XQueryHolder {

}
