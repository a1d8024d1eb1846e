package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

/**
 * Format for binary expressions, whose operator text can be overridden.
 */
public interface QmBinaryFormat extends QmSingleFormat {
    
    /**
     * Sets the text written for this binary-operator's operator.
     * Setting it to null means the standard representation is used.
     */
    public void setOperator(String ope) ;
}
