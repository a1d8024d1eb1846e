/*
 * Returns the JVM clock reading, in milliseconds since the epoch, as a decimal string; the
 * arguments are kept but never evaluated, and each call reads the clock anew.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.StaticContext;

class CurrentTimeText extends StringFunctionExpr {
	
	private CurrentTimeText(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CurrentTimeText(functionName, arguments);
            }
        };
    }
	
    public int getBehaviorFlags() {
        return 0;
    }

    /**
     * False because two evaluations can read different clock values.
     */
    public boolean hasConstantValue() {
        return false;
    }
    
	/**
	 * No argument or variable is read, so no name is depended on.
	 */
	public boolean dependsOn(ExpandedName ename) {
		return false;
	}
    
    public Expr simplify(StaticContext context) throws ExprException {
        // nothing to simplify
        return this;
    }
    
    /**
     * Long.toString gives plain decimal digits with no grouping, so a reading of 1234 gives
     * "1234".
     */
    private static String currentTimeMillisString() {
        return Long.toString(System.currentTimeMillis());
    }

	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		return currentTimeMillisString();
	}

    /**
     * Reads the clock separately from stringValue, so the two views evaluated one after the other
     * may differ.
     */
    @Override
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
    	return new XsString(currentTimeMillisString());
    }
}
