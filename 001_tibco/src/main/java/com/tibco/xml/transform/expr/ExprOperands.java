/*
 * Declares access to an array of ExprSlots sub-expressions and item evaluation for a focus and
 * context, returning CollationContext values.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.xpath.expr.CollationContext;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

interface ExprOperands {

	ExprSlots[] getSubExprs();

	CollationContext[] evaluateItems(ExprFocus focus, ExprContext context);
}
