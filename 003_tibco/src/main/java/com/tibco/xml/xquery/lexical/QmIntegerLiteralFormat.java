/*
 * Declares the single-node format type for integer literals, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmIntegerLiteralFormat extends QmSingleFormat {
}
