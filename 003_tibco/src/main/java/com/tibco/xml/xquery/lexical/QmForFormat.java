/*
 * Declares the for-expression format, adding a boolean getter and setter.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmForFormat extends QmSingleFormat {

    public void setIsMultiple(boolean val);
    public boolean getIsMultiple();
    
}
