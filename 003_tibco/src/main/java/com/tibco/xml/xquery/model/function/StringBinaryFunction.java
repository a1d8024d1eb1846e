/*
 * Exposes a shared function-model object typed SMDT.STRING over SMDT.STRING, whose focus check
 * treats index 0 differently from every other index.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringBinaryFunction extends AbstractQmFunction {

    private static final QmFunction INSTANCE = new StringBinaryFunction();

    public static final QmFunction getInstance() {
        return INSTANCE;
    }


    StringBinaryFunction() {
        super(SMDT.STRING, SMDT.STRING);
    }


    /**
     * Returns false only when i is 0. Every other value, negative ones included, gives true.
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
