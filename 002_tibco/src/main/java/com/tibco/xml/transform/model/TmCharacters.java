package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Model of XSLT character data.
 * 
 */
public interface TmCharacters extends TmExpr, TmInsideTemplateBody {
    /**
     * Returns the typed value of this node.
     */
    XmlTypedValue getTypedValue();

    /**
     * Returns the string form of this node's text value.
     */
    String getStringValue();
}
