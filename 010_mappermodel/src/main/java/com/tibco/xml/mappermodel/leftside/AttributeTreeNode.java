/*
 * Marks a data type node as an attribute, so local-name matching expects a leading "@" and the
 * node gets attribute coercions and the "@*" wildcard steps.
 */
package com.tibco.xml.mappermodel.leftside;

import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * A source tree node for an attribute; its step is "@" plus the qualified name.
 */
public class AttributeTreeNode extends DataTypeTreeNode {

    public AttributeTreeNode(XType xtype, XOccurrence occurrence) {
        super(xtype, occurrence);
    }

    @Override
    public boolean isAttributeNode() {
        return true;
    }
}
