/*
 * Builds an XPath function-call string: the constructor takes a non-null name, and getXPath
 * appends "()" to it, ignoring the resolver.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmSequenceTypeSource;

final class FunctionCallSequenceType implements SmSequenceTypeSource {

    private final String functionName;

    public FunctionCallSequenceType(String functionName) {
        if (functionName == null) throw new NullPointerException();
        // Rejecting a name that already ends in "()" stops getXPath from producing a doubled
        // suffix such as "f()()".
        if (functionName.endsWith("()")) throw new IllegalArgumentException();
        this.functionName = functionName;
    }

    public String getXPath(NamespaceToPrefixResolver resolver) {
        return functionName+"()";
    }
}
