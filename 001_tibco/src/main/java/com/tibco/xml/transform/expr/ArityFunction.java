package com.tibco.xml.transform.expr;

import com.tibco.xml.xquery.expr.FunctionDescriptor;

/**
 * Describes an available function by the number of arguments it takes.
 */
final class ArityFunction implements FunctionDescriptor {

    private final int arity;

    ArityFunction(int arity) {
        this.arity = arity;
    }
}
