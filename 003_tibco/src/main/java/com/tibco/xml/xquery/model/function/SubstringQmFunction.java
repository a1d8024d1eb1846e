/*
 * Declares the substring function as a shared instance with a string result and two double
 * parameters, relying on the inherited type check.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The substring function.
 */
final class SubstringQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new SubstringQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private SubstringQmFunction() {
        super(SMDT.STRING, SMDT.DOUBLE, SMDT.DOUBLE);
    }
    
    

}
