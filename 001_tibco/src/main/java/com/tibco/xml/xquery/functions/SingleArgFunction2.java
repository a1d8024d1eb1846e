/*
 * Singleton descriptor built from the integer type alone. It adds no behaviour, so everything it
 * reports comes from SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SingleArgFunction2 extends SignatureFunction {
    private SingleArgFunction2() {
        super(StandardSequenceTypes.integerType);
    }

    private static final XQueryFunction instance = new SingleArgFunction2();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
