package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.XmlAtomicValue;

/**
 * An object that provides access to the logical location that encountered
 * an error.
 */
public interface XmlRemarkLogicalContextProvider {
    /**
     * Get the xpath expression that resulted in the event being caused.
     * @return an XmlAtomicValue representing the xpath expression.
     */
    public XmlAtomicValue getXPathExpression();
}
