/*
 * Declares read access to an ExpandedName, an AttributeValueTemplate test and a NamedElementNode.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

public interface WhenClause {

    ExpandedName getName();

    AttributeValueTemplate getTest();

    NamedElementNode getElement();

}
