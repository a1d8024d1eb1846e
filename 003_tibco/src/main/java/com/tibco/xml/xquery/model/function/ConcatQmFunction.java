/*
 * Declares the concat function as one shared variable-argument function with a string result and a
 * string parameter.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The string variable argument concat function.
 */
final class ConcatQmFunction extends VarArgQmFunction {
    private final static QmFunction instance = new ConcatQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    ConcatQmFunction() {
        super(
                SMDT.STRING, 
                SMDT.STRING);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.model.function.VarArgQmFunction#getLastArgRepeats()
     */
    public boolean getLastArgRepeats() {
        // Marks the last parameter, the string one, as repeating.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int getMinimumNumArgs() {
        // Zero is reported as the minimum argument count.
        return 0;
    }
}
