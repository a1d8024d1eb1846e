package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.model.QmExpr;

/**
 * Marks the numeric literal expressions.
 */
interface NumericExpr extends QmExpr {
}
