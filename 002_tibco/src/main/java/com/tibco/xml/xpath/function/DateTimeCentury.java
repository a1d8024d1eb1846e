/*
 * Computes the century of a dateTime argument. It evaluates the single argument, atomizes it,
 * casts the first atom to a dateTime and divides the year by 100 using integer division, returning
 * the quotient as a double. Evaluation errors, failed casts and a wrong argument count are each
 * turned into a separate function-call exception.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;

/**
 * Returns the year of a dateTime divided by 100 (integer division).
 */
class DateTimeCentury extends FunctionCallBase {
	
	private DateTimeCentury (ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new DateTimeCentury(functionName, arguments);
			}
			
		};
	}

	/**
	 * @param focus is the ExprFocus in force.
	 * @return the XmlSequence result of this operation.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length==1) {
			
			final XmlSequence args;
			try {
				// Errors raised by the argument expression are wrapped with index 0 and this
				// function's name.
				args = arguments[0].execute(focus, context);
			} catch (final ExprException ee) {
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ee);
			}
			
			final XmlTypedValue typedValue = AtomizeFn.evaluate(args, context.getLoadConfig(), context.isLegacyMode());
			
			// When atomizing gives no atoms, the result is the empty sequence and no cast is
			// tried.
			if (typedValue.isEmpty()) {
				return AtomSequence.EMPTY;
			}
			
			final XmlAtomicValue value = typedValue.getAtom(0);
			try {
				// A value that cannot be cast to a dateTime, such as an arbitrary string, becomes
				// an illegal-argument error. Atoms after the first are ignored.
				final int year = value.castAsDateTime().getYear();
				// The int quotient is taken first, so a year of 2024 gives 20 and a year of 99
				// gives 0.
				return XsDouble.makeDouble(year /100);
			} catch (XmlAtomicValueCastException e) {
				throw new FunctionCallExceptionIllegalArgument(functionName, e);
			}
						
		} else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}
	
}
