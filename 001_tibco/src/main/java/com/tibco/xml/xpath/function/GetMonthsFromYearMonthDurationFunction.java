/*
 * Evaluates a single argument expression and returns the months part of its year-month duration as
 * an xs:double. constructor() gives a factory whose newInstance calls the private constructor.
 * execute checks the argument count, runs the argument, returns the empty sequence for empty
 * input, and reads only the first item.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Implementation of fn:months-from-yearMonthDuration function - Returns the months component of the value
 * of the supplied yearMonthDuration but not the year component.
 * 
 * [Definition: The months component of a yearMonthDuration is a (possibly negative) number of months between
 * 0 and 11 (limits excluded).]
 */
class GetMonthsFromYearMonthDurationFunction extends AbstractFunction {

	static public FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			private final void initialize() {
			}
			{initialize();}

			@Override
            public Expr newInstance(ExpandedName name, Expr[] args) {
				return new GetMonthsFromYearMonthDurationFunction(name, args);
			}};
    }
	
	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Exactly one argument is accepted; zero or two both raise ArgumentCountException carrying
		// the function name.
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		XmlSequence input = null;
		// A failure while evaluating the argument is rewrapped as DynamicArgumentError with
		// argument index 0.
		try {
			input = m_args[0].execute(focus, context);
		} catch (ExprException e) {
			throw new DynamicArgumentError(0, m_name, e);
		}
		// Empty input gives the empty sequence, not an error.
		if (input.isEmpty()) {
			return AtomSequence.EMPTY;
		}
		// Only the first item is read, and any further items are ignored.
		XmlItem item = input.getItem(0);
		if (item instanceof XmlAtomicValue) {
			XmlAtomicValue atom = (XmlAtomicValue) item;
			try {
				// A value that cannot be cast to a year-month duration raises
				// IllegalArgumentError; otherwise a getMonths result of 5 is returned as 5.0.
				return XsDouble.makeDouble(atom.castAsYearMonthDuration().getMonths());
			} catch (XmlAtomicValueCastException e) {
				throw new IllegalArgumentError(m_name, e);
			}
		} else if (item instanceof XmlTreeNode) {
			// Node items are not atomized here and raise UnsupportedOperationException; any other
			// item kind raises RuntimeException.
			throw new UnsupportedOperationException();
		} else {
			throw new RuntimeException();
		}		
	}

	private GetMonthsFromYearMonthDurationFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
