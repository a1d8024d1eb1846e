/*
 * Combines transform, named, expression and sequence-type roles without adding members.
 */
package com.tibco.xml.transform.node;

public interface MutableNode extends TransformNode, NamedItem, ExpressionNode,
		SequenceTypeHolder {

}
