package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

/**
 * Write side of variable types. StaticVariableProvider is the matching read side.
 */
public interface StaticVariableHandler {
    /**
     * Generally handles setting up the variable as having the type represented by the SmSequenceType.
     * Use ExpandedNames with fully resolved namespace uris, no default namespaces can be used.
     * Non prefixed variable names (eg. "$name" without a namespace uri) are in the non-namespace.
     *
     * @param name Name and namespace uri of the variable
     * @param type The sequence type
     */
    void setVariableType(ExpandedName name, SmSequenceType type);
}
