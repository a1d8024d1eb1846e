/*
 * Singleton function that passes a single time type to SignatureFunction and overrides nothing.
 * Every caller gets the same INSTANCE from getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class IntegerTypeFunction extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new IntegerTypeFunction();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private IntegerTypeFunction() {
        super(StandardSequenceTypes.timeType);
    }

}
