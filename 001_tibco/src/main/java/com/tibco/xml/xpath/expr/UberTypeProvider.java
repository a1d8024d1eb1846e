package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Adds to CollationContext a getter for an XmlUberType.
 */
public interface UberTypeProvider extends CollationContext{
    /**
     * Return the uber type
     */
    public XmlUberType getUberType() ;
}
