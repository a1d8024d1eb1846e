/*
 * Declares the single-node format type for variable references, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmVariableReferenceFormat extends QmSingleFormat {

}
