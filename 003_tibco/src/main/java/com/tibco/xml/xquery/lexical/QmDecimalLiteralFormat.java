/*
 * Declares the single-node format type for decimal literals, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmDecimalLiteralFormat extends QmSingleFormat {
}
