/*
 * Describes the XPath function exists, which takes one repeating-item argument and returns a
 * boolean. Its type check ignores the argument types and expressions and yields that boolean
 * return type.
 */
package com.tibco.xml.xmodel.xpath.func;

import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

public final class ExistsXFunction extends XFunction {
    
    ExistsXFunction() {
        super("exists", 
                SimpleXTypes.BOOLEAN, SimpleXTypes.REPEATING_ITEM);
    }
    
    @Override
    public XType typeCheck(XType[] argTypes, ExprContext sc, EvalTypeInfo type, Expr ownerExpr, Expr[] args) {
        return getReturnType();
    }
}
