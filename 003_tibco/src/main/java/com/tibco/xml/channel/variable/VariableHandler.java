package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * Write side of runtime variable values. VariableSetConnectionBuilder hands an instance of this to
 * a VariableSupplier.
 */
public interface VariableHandler {
    /**
     * Generally handles setting up the variable as having the value.  
     * Use ExpandedNames with fully resolved namespace uris, no default namespaces can be used.
     * Non prefixed variable names (eg. "$name" without a namespace uri) are in the non-namespace.
     * 
     * @param name Name of the variable with the namespace uri
     * @param value The value to apply for the variable. 
     */
    void setVariableValue(ExpandedName name, XmlSequence value);
}
