package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.FunctionDefinition;

/**
 * All behaviour comes from AbstractThreeArgFunction. This class only supplies the shared instance.
 */
final class EmptyFunction2 extends AbstractThreeArgFunction
{
    private static final FunctionDefinition instance = new EmptyFunction2();

    public static final FunctionDefinition getInstance() {
        return instance;
    }
    private EmptyFunction2() {}
}
