package com.tibco.xml.transform.expr;

import com.tibco.xml.xquery.Expr;

/**
 * An expression that declares a named, typed variable, such as a global variable of a stylesheet.
 */
interface TypedNamedExpr extends Expr {
}
