/*
 * Combines marker, named-item, query, sequence-type, typed and value contracts and exposes an
 * OptionNode.
 */
package com.tibco.xml.transform.node;

public interface TemplateNode extends NodeMarker, NamedItem, QueryHolder, 
    SequenceTypeHolder, TypedNode, ValueNode {

    OptionNode getOption();

}
