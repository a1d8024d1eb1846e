/*
 * Singleton subclass that adds nothing to AbstractAggregateFunction. Callers share the one
 * INSTANCE through getInstance, and the private constructor stops any further instances.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.XQueryFunction;

final class AbstractAggregateFunctionB extends AbstractAggregateFunction {

    private static final XQueryFunction INSTANCE = new AbstractAggregateFunctionB();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private AbstractAggregateFunctionB() {
        super();
    }

}
