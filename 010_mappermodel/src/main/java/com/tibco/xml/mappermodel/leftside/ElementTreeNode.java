/*
 * Marks a data type node as an element, so local-name matching expects no "@" and the "*:name" and
 * "*" wildcard steps are offered.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * A source tree node for an element.
 */
public class ElementTreeNode extends DataTypeTreeNode {

    public ElementTreeNode(XType xtype, XOccurrence occurrence) {
        super(xtype, occurrence);
    }

    @Override
    public boolean isElementNode() {
        return true;
    }
}
