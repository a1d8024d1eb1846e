/*
 * Implements last() by reading the context size from the focus. The double and int views return
 * the same number, so iterating five items gives 5.0 and 5. Its arguments are stored but never
 * evaluated.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

/**
 * An XPath last() function. 
 */
final class LastFunction extends FunctionExpr
{

    private LastFunction(ExpandedName name, Expr[] args)
    {
        super( name, args );
    }
    
    public static FunctionCallExprConstructor getConstructor(){
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new LastFunction(functionName, arguments);
            }    
        };    
    }

    public double doubleValue(ExprFocus ix, ExprContext ec) {
        return ix.getContextSize();        
    }
    
    @Override
    public int intValue(ExprFocus ix, ExprContext ec) {
        return ix.getContextSize();        
    }

}
