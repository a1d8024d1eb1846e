/*
 * Supplies the min variant of MinMaxAbstractFunction; the shared scan keeps the first extremum and
 * replaces it only when swap accepts the comparison sign.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;

class MinFunction extends MinMaxAbstractFunction {


    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
            {
                initMin();
            }

            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new MinFunction(expandedName, args);
            }

            private final void initMin() {
            }
    };
    }
    
    /**
     * A negative sign means the next atom is smaller than the current extremum. Over 3, 1, 2 the
     * result is 1, and equal values keep the earlier one.
     */
    protected boolean swap(int sign) {
        return sign < 0;
    }

    
    private MinFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
