package com.tibco.xml.transform.model;

import com.tibco.xml.xquery.model.QmExpr;

/**
 * A model node that is also an expression.
 * 
 */
public interface TmExpr extends TmNode, QmExpr {
}
