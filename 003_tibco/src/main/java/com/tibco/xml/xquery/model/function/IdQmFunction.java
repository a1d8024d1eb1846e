/*
 * Declares the public id function as a shared instance that returns a sequence of elements from a
 * sequence of strings and a node.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The 'id' function.
 */
public final class IdQmFunction 
    extends AbstractQmFunction
{
    private final static QmFunction instance = new IdQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }

    private IdQmFunction() {
        super(SMDT.REPEATING_ELEMENT, SMDT.REPEATING_STRING,
                SMDT.NODE);
    }
}
