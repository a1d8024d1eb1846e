/*
 * Combines transform, value, named, name-list and typed node roles without adding members.
 */
package com.tibco.xml.transform.node;

public interface ComplexNode extends TransformNode, ValueNode, NamedItem,
        NameListHolder, TypedNode {

}
