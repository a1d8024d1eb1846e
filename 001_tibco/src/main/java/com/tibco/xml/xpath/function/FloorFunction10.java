/*
 * Computes the floor of a single argument as a primitive double. ArgExec.doubleValue evaluates and
 * converts argument 0, and any count other than one raises ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

class FloorFunction10 extends AbstractDoubleTypeFunctionExpr {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new FloorFunction10(expandedName, args);
            }
        };
    }
    
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) throw new ArgumentCountException(m_name);
        
        //evaluate arg0
        double n = ArgExec.doubleValue(m_args, 0, focus, context, m_name);
        
        if(Double.isNaN(n)) return Double.NaN;

        if(Double.isInfinite(n)) return n;
    
        // Math.floor rounds toward negative infinity: 3.9 gives 3.0 and -0.1 gives -1.0.
        return Math.floor(n);
    }

    private FloorFunction10(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
