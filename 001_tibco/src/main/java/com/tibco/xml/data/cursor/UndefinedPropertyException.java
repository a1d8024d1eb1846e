package com.tibco.xml.data.cursor;

import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Exception thrown when a property is not defined for a given node kind.
 */
public class UndefinedPropertyException extends RuntimeException {
    /**
     * Constructor for UndefinedPropertyException.
     */
    public UndefinedPropertyException(String property, XmlNodeKind nodeKind) {
        // The message is built as, for example, [name] is not defined for the node type "x", using
        // the kind's string form. This is unchecked, so callers need not declare it.
        super("[" + property + "] is not defined for the node type \""
                + nodeKind + "\".");
    }
    
    /**
     * Constructor for UndefinedPropertyException.
     */
    public UndefinedPropertyException(String property, short nodeType) {
        // Same message, but with the raw short code, for example [name] is not defined for the
        // node type "3".
        super("[" + property + "] is not defined for the node type \""
                + nodeType + "\".");
    }
}
