package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * An XSLT/1.0 compatibility count function.
 */
final class CountFunction10 extends AbstractDoubleTypeFunctionExpr {
	/**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new CountFunction10(name, args);
            }
        };
	}

	/**
	 * The count is returned as a double, so three items give 3.0.
	 */
	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		return intValue(focus, context);
	}
	
	/**
	 * Only the first argument is evaluated here, and any further arguments are ignored.
	 */
	public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequence result = ArgExec.execute(m_args, 0, focus, context, m_name);
		
		return result.size();
	}
	
	/**
	 * The whole argument is counted, not just checked for a first item.
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// a non-empty argument has a boolean value true.
		return intValue(focus, context) > 0;
	}
	
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// a non-empty argument has an effective boolean value true.
		return intValue(focus, context) > 0;
	}   
	
    private CountFunction10(ExpandedName name, Expr[] args){
        super(name, args);
    }
}
