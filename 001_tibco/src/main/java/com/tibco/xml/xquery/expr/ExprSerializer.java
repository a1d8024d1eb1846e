/*
 * Prints an expression into a buffer using the given namespace prefixes and convention, or
 * compiles it into a CompiledExpr.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;

public interface ExprSerializer {

    public void serialize(Expr span, StringBuffer buffer, NamespaceToPrefixResolver resolver, XmlConvention convention);
    
    public CompiledExpr compile(Expr span);
    
}
