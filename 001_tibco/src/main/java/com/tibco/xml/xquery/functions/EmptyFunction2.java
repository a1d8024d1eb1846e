/*
 * Provides one shared function object that relies entirely on AbstractThreeArgFunction and passes
 * nothing to it.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.XQueryFunction;

final class EmptyFunction2 extends AbstractThreeArgFunction
{
    private static final XQueryFunction instance = new EmptyFunction2();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private EmptyFunction2() {}
}
