/*
 * Declares the single-node format type for double literals, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmDoubleLiteralFormat extends QmSingleFormat {
}
