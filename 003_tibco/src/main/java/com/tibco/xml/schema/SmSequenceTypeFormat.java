package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;

/**
 * Format for sequence types. Defines how sequence types are converted into a string.
 */
public interface SmSequenceTypeFormat {

    /**
     * Formats the sequence type.
     *
     * @param type the sequence type
     * @param sb the buffer to append the formatted sequence type
     * @param nr the namespace resolver
     * @param convention the convention
     */
    void format(SmSequenceType type,
                StringBuffer sb,
                NamespaceToPrefixResolver nr,
                XmlConvention convention);

    /**
     * Gets the single format for the sequence type.
     *
     * @param type the sequence type
     *
     * @return the single format for the sequence type
     */
    SmSequenceTypeSingleFormat get(SmSequenceType type);
}
