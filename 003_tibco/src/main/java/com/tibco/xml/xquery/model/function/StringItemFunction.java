/*
 * Exposes one shared function-model object typed SMDT.STRING over SMDT.OPTIONAL_ITEM, reachable
 * only through getInstance because the constructor is private.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringItemFunction extends AbstractQmFunction {

    private static final QmFunction INSTANCE = new StringItemFunction();

    public static final QmFunction getInstance() {
        return INSTANCE;
    }


    private StringItemFunction() {
        super(SMDT.STRING, SMDT.OPTIONAL_ITEM);
    }
    
    
    /**
     * Returns false only for index 0. Any other index, including negative values, yields true.
     */
    @Override
    public boolean isIndependentOfFocus(int i) {
        if (i == 0) {
            return false;
        } else {
            return true;
        }
    }
}
