/*
 * Read side of static variable typing: looks up a variable's sequence type and tests whether one
 * is known.
 */
package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

public interface StaticVariableProvider {
    SmSequenceType getVariableType(ExpandedName name);
    boolean containsKey(ExpandedName name);
}
