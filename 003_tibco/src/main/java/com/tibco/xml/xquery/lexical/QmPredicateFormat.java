/*
 * Declares the single-node format type for predicates, adding no methods.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.xquery.model.QmSingleFormat;

public interface QmPredicateFormat extends QmSingleFormat {

}
