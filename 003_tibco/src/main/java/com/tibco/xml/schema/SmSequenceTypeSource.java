package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

/**
 * A source for an {@link SmSequenceType}.
 */
public interface SmSequenceTypeSource {

    /**
     * Returns the XPath expression.
     *
     * @param nr the namespace resolver used to format namespaces
     *
     * @return the formatted XPath expression
     */
    String getXPath(NamespaceToPrefixResolver nr);
}
