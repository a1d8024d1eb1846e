/*
 * Declares the single-node format type for parenthesized expressions, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmParenthesizedFormat extends QmSingleFormat {

}
