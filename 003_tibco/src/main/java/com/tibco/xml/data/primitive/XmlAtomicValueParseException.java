/*
 * Signals that a string or atomic value could not be parsed into the target type; each constructor
 * hands straight to the base exception, which keeps the source and target.
 */
package com.tibco.xml.data.primitive;

public class XmlAtomicValueParseException extends XmlAtomicValueBaseException {

    public XmlAtomicValueParseException(String source, ExpandedName target) {
        super(source, target);
    }

    public XmlAtomicValueParseException(String source, ExpandedName target, Throwable cause) {
        super(source, target, cause);
    }

    public XmlAtomicValueParseException(XmlAtomicValue source, ExpandedName target) {
        super(source, target);
    }

    public XmlAtomicValueParseException(XmlAtomicValue source, ExpandedName target, Throwable cause) {
        super(source, target, cause);
    }
}
