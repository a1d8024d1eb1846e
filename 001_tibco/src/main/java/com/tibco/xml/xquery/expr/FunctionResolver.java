package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Interface for returning a function by its name and arity.
 */
public interface FunctionResolver {

    /**
     * Lookup is by name and arity together, the same pair FunctionKey holds.
     */
    public XQueryFunction getFunction(ExpandedName name, int arity);
    
}
