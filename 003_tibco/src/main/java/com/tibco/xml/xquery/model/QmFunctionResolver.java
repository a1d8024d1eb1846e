package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Resolves functions.
 */
public interface QmFunctionResolver {
    /**
     * Retrieve the function for given name and arity.
     * @param name the function name
     * @param arity the number of arguments in that function call
     * @return null if no such function can be found otherwise a non-null function instance
     */
    QmFunction getFunction(ExpandedName name, int arity);
}
