/*
 * Combines named-item, query, sequence-type, base, typed and transform contracts without adding
 * members.
 */
package com.tibco.xml.transform.node;

public interface ForEachNode extends NamedItem, QueryHolder, SequenceTypeHolder, BaseNodeB, TypedNode, TransformNode {

}
