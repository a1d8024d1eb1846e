/*
 * Declares a typed value node pairing an ExpandedName with an AttributeValueTemplate, both
 * readable and settable.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NamedValueNode extends BaseNodeB, ValueNode, TypedNode {

    ExpandedName getName();

    void setName(ExpandedName name);

    AttributeValueTemplate getValueTemplate();

    void setValueTemplate(AttributeValueTemplate valueTemplate);

}
