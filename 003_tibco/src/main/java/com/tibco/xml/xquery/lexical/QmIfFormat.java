/*
 * Declares the single-node format type for if-expressions, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmIfFormat extends QmSingleFormat {

}
