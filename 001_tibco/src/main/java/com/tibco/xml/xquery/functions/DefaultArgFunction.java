/*
 * Singleton descriptor built from repeating node-or-any alone. Its constructor is package-private,
 * so package code can create instances besides the shared one.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DefaultArgFunction extends SignatureFunction {
    DefaultArgFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny);
    }

    private static final XQueryFunction instance = new DefaultArgFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
