// Stand-in for org.genxdm.xpath.v20.functions.FunctionImpls (not served): builds
// the expression of a call to a function it knows.
package org.genxdm.xpath.v20.functions;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.expressions.Expr;

public interface FunctionImpls {
    /** The call's expression, or null when no function of that name is known here. */
    Expr resolveFunctionImpl(QName name, Expr[] args);
}
