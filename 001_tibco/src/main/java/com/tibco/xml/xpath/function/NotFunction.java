/*
 * Implements not as a boolean-typed function. booleanValue delegates to effectiveBooleanValue,
 * which requires exactly one argument and returns the negation of that argument's effective
 * boolean value as computed by ArgExec.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

final class NotFunction extends AbstractBooleanTypeFunction {
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NotFunction(name, args);
			}
		};
	}

	private NotFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

    /**
     * @see com.tibco.xml.xpath.function.AbstractBooleanTypeFunction#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Both entry points share one code path, so the typed and effective boolean results always
        // agree.
        return effectiveBooleanValue(focus, context);
    }

    
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {    

		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		// Unlike Not3Function, an empty argument gets no special case here; it goes through
		// ArgExec like any other value.
		return !(ArgExec.effectiveBooleanValue(m_args, 0, focus, context, m_name));
	}
    
    
}
