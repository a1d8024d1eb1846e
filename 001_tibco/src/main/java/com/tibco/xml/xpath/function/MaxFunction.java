/*
 * Supplies the max variant of MinMaxAbstractFunction; the shared scan keeps the first extremum and
 * replaces it only when swap accepts the comparison sign.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;

class MaxFunction extends MinMaxAbstractFunction {


    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
            {
                initMax();
            }

            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new MaxFunction(expandedName, args);
            }

            private final void initMax() {
            }
    };
    }
    
    /**
     * The sign comes from comparing the next atom to the current one, so a positive sign means the
     * next atom is larger. Over 3, 7, 5 the result is 7, and equal values keep the earlier one.
     */
    protected boolean swap(int sign) {
        return sign > 0;
    }

    
    private MaxFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
