/*
 * Evaluates one argument to its typed value and returns the empty sequence when that value is
 * empty. Otherwise it returns XsBoolean.FALSE or XsBoolean.TRUE as the inverse of the argument's
 * effective boolean value. Any other argument count raises ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;

/**
 * Negation that yields the empty sequence for an empty argument.
 */
class Not3Function extends AbstractFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new Not3Function(name, args);
			}
		};
	}

	private Not3Function(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		
		// The emptiness test is made on the typed value, so an argument whose typed value is empty
		// also yields the empty sequence.
		XmlSequence arg0 = ArgExec.typedValue(m_args, 0, focus, context, m_name);
		if (arg0.isEmpty()) {
			return AtomSequence.EMPTY;
		}
		
		try {
			boolean ebv = EffectiveBoolean.effectiveBooleanValue(arg0);
			// Example: a typed value holding the string "abc" has effective boolean value true, so
			// the result is XsBoolean.FALSE.
			return ebv ? XsBoolean.FALSE : XsBoolean.TRUE; 
		}
		catch (ExprException e) {
			// Errors while computing the effective boolean value are reported against argument 0
			// under this function's name.
			throw new DynamicArgumentError(0, m_name, e);
		}
	}
}
