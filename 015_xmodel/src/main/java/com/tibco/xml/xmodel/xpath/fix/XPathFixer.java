/*
 * Declares a single repair step that receives the expression together with a namespace resolver.
 */
package com.tibco.xml.xmodel.xpath.fix;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.xpath.expr.Expr;

/**
 * Repairs an expression: returns the fixed expression, or the same one when nothing applies.
 */
public interface XPathFixer {
    Expr applyFixer(Expr expr, INamespaceResolver resolver);
}
