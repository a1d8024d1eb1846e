/*
 * Provides one shared function object, public unlike most of its neighbours, whose superclass
 * signature is doubleType followed by nodeOrAnyChoice.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

public final class DoubleFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new DoubleFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private  DoubleFunction() {
        super(StandardSequenceTypes.doubleType, StandardSequenceTypes.nodeOrAnyChoice);
    }
}
