/*
 * Answers function lookups by asking the function group whether the name is available at the given
 * arity. It returns a new ArityFunction built from the arity when it is, and null otherwise.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.expr.FunctionDescriptor;
import com.tibco.xml.xquery.expr.FunctionResolver;

/**
 * Function resolver implementation that delegates to the function group
 */
class FunctionResolver2 implements FunctionResolver {
    final FunctionGroup functionGroup;
    
    public FunctionDescriptor getFunction(final ExpandedName function, final int arity) {
        if (functionGroup.isFunctionAvailable(function, arity)) {
            // A fresh descriptor is made for each successful lookup; only the arity is passed in,
            // not the function name.
            return new ArityFunction(arity);
        } else {
            return null;
        }
    }
    
    public FunctionResolver2(final FunctionGroup fg) {
        this.functionGroup = fg;
    }
}
