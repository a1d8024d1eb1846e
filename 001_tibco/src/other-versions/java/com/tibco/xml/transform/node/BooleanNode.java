/*
 * Declares a node carrying a nullable Boolean value with get and set access.
 */
package com.tibco.xml.transform.node;

public interface BooleanNode extends BaseNodeB, QueryHolder, ValueNode {
    Boolean getValue();
    void setValue(Boolean value);    
}
