package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;

/**
 * Format for one of the SmSequenceType types, which is retrieved with
 * {@link SmSequenceTypeFormat#get(SmSequenceType)}.
 *
 * @see SmSequenceTypeFormat
 */
public interface SmSequenceTypeSingleFormat {

    /**
     * Formats a single SmSequenceType.
     *
     * @param sequenceType the sequence type
     * @param sb the buffer to which the string is appended
     * @param multiFormat the multi-format which may be used
     * @param nr the namespace resolver used to format namespaces
     * @param convention the convention
     */
    void format(SmSequenceType sequenceType,
                StringBuffer sb,
                SmSequenceTypeFormat multiFormat,
                NamespaceToPrefixResolver nr,
                XmlConvention convention);

    /**
     * Sets the ignorable string token for the given type code.
     *
     * @param empty the string token
     * @param typeCode the sequence type code
     */
    void setIgnorable(String empty, int typeCode);

    /**
     * Gets the ignorable string token for the given type code.
     *
     * @param typeCode the sequence type code
     *
     * @return the string token
     */
    String getIgnorable(int typeCode);
}
