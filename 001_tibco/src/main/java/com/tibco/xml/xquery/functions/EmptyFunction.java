/*
 * Singleton descriptor that adds nothing to AbstractAggregateFunction; its whole behaviour comes
 * from that superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.XQueryFunction;

final class EmptyFunction extends AbstractAggregateFunction {
    private EmptyFunction() {
    }

    private static final XQueryFunction instance = new EmptyFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
