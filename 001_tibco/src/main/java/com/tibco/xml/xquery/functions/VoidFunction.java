/*
 * Provides one shared function object with no behavior of its own; its superclass signature is
 * built from base64BinaryType followed by hexBinaryType.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class VoidFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new VoidFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private VoidFunction() {
        super(StandardSequenceTypes.base64BinaryType, StandardSequenceTypes.hexBinaryType);
    }
}
