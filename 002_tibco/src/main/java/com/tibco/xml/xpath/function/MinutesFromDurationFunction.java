/*
 * Computes the minutes component of a day-time duration. The single argument's typed value is
 * read, its first atom is cast to a day-time duration, and the minutes are returned as an int. An
 * empty typed value gives an empty sequence, and atoms after the first are ignored.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Expr class for a function giving the minutes of a day-time duration.
 */ 
class MinutesFromDurationFunction extends FunctionCallBase {

	/**
	 * @return an expr construction factory
	 */ 
	public static FunctionCallExprConstructor factory() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new MinutesFromDurationFunction(functionName, arguments);
			}			
		};
	}

	/**
	 * Constructor
	 */ 
	private MinutesFromDurationFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}


	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (this.arguments.length != 1) {
			throw new FunctionCallExceptionRequiresOneArg(this.functionName);
		}

		XmlTypedValue value;
		try {
			// The argument is read with typedValue rather than execute, so the result is already a
			// typed value whose atoms can be taken directly. Failures are wrapped with argument
			// index 0.
			value = this.arguments[0].typedValue(focus, context);
		}
		catch (ExprException ex) {
			throw new FunctionCallExceptionDynamicErrorInArgument(0, this.functionName, ex);
		}
		if (value.size() > 0) {
			XmlAtomicValue atom = value.getAtom(0);
			try {
				XsDayTimeDuration dt = atom.castAsDayTimeDuration();
				return new XsInt(dt.getMinutes());
			}
			catch (XmlAtomicValueCastException ex) {
				// A first atom that cannot be cast to a day-time duration is reported as an
				// illegal-argument error naming this function, not as a raw cast exception.
				throw new FunctionCallExceptionIllegalArgument(this.functionName, ex);
			}
		}
		else {
			return AtomSequence.EMPTY;
		}
	}
}
