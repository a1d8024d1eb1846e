/*
 * Reads the context position from the focus and offers it as either a double or an int with the
 * same value; for the third of five items both views give 3. Its arguments are stored but never
 * evaluated.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

/**
 * An XPath position() function which returns the current context position.
 */
final class PositionFunction extends FunctionExpr
{

    private PositionFunction(ExpandedName name, Expr[] args)
    {
        super( name, args );
    }
    
    public static FunctionCallExprConstructor getConstructor(){
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new PositionFunction(functionName, arguments);
            }    
        };    
    }

    public double doubleValue(ExprFocus ix, ExprContext ec) {
        return ix.getContextPosition();
    }

    @Override
    public int intValue(ExprFocus ix, ExprContext ec) {
        return ix.getContextPosition();        
    }

}
