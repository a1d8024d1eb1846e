/*
 * Declares the single-node format type for unary expressions, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmUnaryFormat extends QmSingleFormat {
}
