/*
 * Singleton descriptor that adds nothing to AbstractThreeArgBase, so all of its behaviour, arity
 * included, comes from that superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.XQueryFunction;

final class ZeroArgFunction extends AbstractThreeArgBase {
    private ZeroArgFunction() {
    }

    private static final XQueryFunction instance = new ZeroArgFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
