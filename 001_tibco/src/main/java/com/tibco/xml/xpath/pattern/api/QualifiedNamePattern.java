/*
 * A pattern node holding one expanded name, which can be replaced and read back.
 */
package com.tibco.xml.xpath.pattern.api;

import com.tibco.xml.data.primitive.ExpandedName;

public interface QualifiedNamePattern extends PatternNode {
    void setName(ExpandedName name);

    ExpandedName getName();
}
