/*
 * Declares a shared function with a string result and four double parameters, passed up as an
 * explicit array instead of as separate arguments.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The four doubles to string function.
 */
final class FourDoublesToStringQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new FourDoublesToStringQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private FourDoublesToStringQmFunction() {
        super(SMDT.STRING, new SmSequenceType[] {
                 SMDT.DOUBLE, SMDT.DOUBLE,
                 SMDT.DOUBLE, SMDT.DOUBLE});
    }
}
