/*
 * Adapts a FunctionGroup to QmFunctionResolver by answering only whether a function name and arity
 * are available.
 */
package com.tibco.xml.xpath;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

public class QmFunctionResolverOnFunctionGroup implements QmFunctionResolver {
    final FunctionGroup functionGroup;

    public QmFunctionResolverOnFunctionGroup(FunctionGroup functionGroup) {
        this.functionGroup = functionGroup;
    }

    public QmFunction getFunction(ExpandedName fnName, int numArgs) {
        if (functionGroup.isFunctionAvailable(fnName, numArgs)) {
            // Returns a fresh FixedArityFunction for the requested count; an unavailable name or
            // count yields null.
            return new FixedArityFunction(numArgs);
        }
        return null;
    }
}
