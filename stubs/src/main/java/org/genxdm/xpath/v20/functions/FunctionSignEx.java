// Stand-in for org.genxdm.xpath.v20.functions.FunctionSignEx (not served): a
// signature that also builds the expression of a call.
package org.genxdm.xpath.v20.functions;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.Expr;

public interface FunctionSignEx extends FunctionSign {
    Expr newImpl(QName name, Expr[] args) throws ExprException;
}
