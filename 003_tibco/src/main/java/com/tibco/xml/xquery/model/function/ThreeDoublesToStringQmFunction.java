/*
 * Declares a shared function with a string result and three double parameters, relying on the
 * inherited type check, as the four-double variant does.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The three doubles to string function.
 */
final class ThreeDoublesToStringQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new ThreeDoublesToStringQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private ThreeDoublesToStringQmFunction() {
        super(SMDT.STRING, SMDT.DOUBLE,
                 SMDT.DOUBLE, SMDT.DOUBLE);
    }

}
