package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Resolves functions at the top-level query expression of a query against the
 * functions available in a function group.
 *
 */
class FunctionGroupResolver implements QmFunctionResolver {
    final FunctionGroup functionGroup;

    public FunctionGroupResolver(FunctionGroup functionGroup) {
        this.functionGroup = functionGroup;
    }

    public QmFunction getFunction(ExpandedName qname, int arity) {
        // Returns null when the group has no function with that name and argument count. Otherwise
        // a new descriptor is created on each call.
        if (functionGroup.isFunctionAvailable(qname, arity)) {
            return new FixedArityFunction(arity);
        } else {
            return null;
        }
    }

}
