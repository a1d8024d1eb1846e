/*
 * Builds an atomic value of the named type from a string, resolving prefixes through pnsr.
 */
package com.tibco.xml.data.primitive;

public interface XmlAtomicValueFactory {
    XmlAtomicValue createAtomicValue(ExpandedName pName, String pValue,
            PrefixToNamespaceResolver pnsr) throws XmlAtomicValueParseException;
}
