package com.tibco.xml.data.primitive;

import com.tibco.xml.xquery.StaticContext;

/**
 * An interface for constructing atomic values.
 * 
 */
public interface XmlAtomicValueConstructor {

    /**
     * Construct an atomic value from the given string according
     * to the implemented type.
     * 
     * @return The new instance.
     * @throws XmlAtomicValueParseException if the string cannot be parsed
     */
    XmlAtomicValue parse(String value, StaticContext staticContext) throws XmlAtomicValueParseException;

    /**
     * The name of the type this class constructs.
     * 
     * @return ExpandedName of this implemented type.
     */
    ExpandedName getTypeName();
}
