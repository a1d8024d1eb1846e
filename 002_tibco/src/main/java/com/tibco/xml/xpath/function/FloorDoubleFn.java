package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Implements floor() function for double type
 */
class FloorDoubleFn extends FunctionExpr {
	
    /**
     * Constructor.
     * @param name The name of the function
     * @param arguments The arguments of the function
     */
    private FloorDoubleFn(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    /**
     * Return a constructor which can be used to instanciate FunctionCallExprs using this function.
     * @return A constructor
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new FloorDoubleFn(functionName, arguments);
            }
        };
    }
    
    /**
     * @see com.tibco.xml.xquery.Expr#doubleValue(ExprFocus, ExprContext)
     */
	public double doubleValue(ExprFocus focus, ExprContext data) throws ExprException {
		// Primitive path: the same results as FloorFn.floor, but without allocating an XsDouble.
		// For example, -0.5 gives -0.0 and 3.9 gives 3.0.
		if (arguments.length == 1) {
			// Conversion of the argument and its errors are left to ArgumentEvaluator.
			double d = FunctionArgs.evalDouble(arguments, 0, focus, data, functionName);
			if (Double.isNaN(d)) 
				return Double.NaN;
			else if (Double.isInfinite(d)) 
				return d;
			else
				return Math.floor(d);
		}
		else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}
}
