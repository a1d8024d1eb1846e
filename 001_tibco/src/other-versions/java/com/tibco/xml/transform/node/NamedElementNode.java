/*
 * Declares a node with an ExpandedName, when clauses and name pairs; addNamePair pairs a name with
 * an AttributeValueTemplate, and declareNamespace takes a prefix and a URI.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NamedElementNode extends Node2, NameListHolder, ValueNode, TypedNode, NodeMarker {
    ExpandedName getName3();

    void setName3(ExpandedName name3);

    WhenClause[] getWhenClauses();

    NamePair[] getNamePairs();

    void addNamePair(ExpandedName name, AttributeValueTemplate value);

    void declareNamespace(String prefix, String uri);

}
