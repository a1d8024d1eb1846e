/*
 * Read side of variable values: fetches a variable's sequence value and reports whether the name
 * is bound.
 */
package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

public interface VariableProvider {
    XmlSequence getVariableValue(ExpandedName name);
    boolean containsKey(ExpandedName name);
}
