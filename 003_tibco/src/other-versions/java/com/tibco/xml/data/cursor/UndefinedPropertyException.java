/*
 * Unchecked exception for reading or writing a property that a node kind does not have.
 */
package com.tibco.xml.data.cursor;

import com.tibco.xml.data.primitive.XmlNodeKind;

public class UndefinedPropertyException extends RuntimeException {
    

    /**
     * For example, ("validity", kind) yields "[validity] is not defined for the node type"
     * followed by the kind in quotes.
     */
    public UndefinedPropertyException(String p_propName, XmlNodeKind kind) {
        super("[" + p_propName + "] is not defined for the node type \"" + kind + "\".");
    }

    /**
     * The kind appears as its numeric code.
     */
    public UndefinedPropertyException(String p_propName, short textNodeType) {
        super("[" + p_propName + "] is not defined for the node type \"" + textNodeType + "\".");
    }

    
}
