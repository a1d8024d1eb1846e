/*
 * Evaluates a one-argument absolute-value call. The argument is evaluated to a typed value, and an
 * empty result yields an empty sequence. A signed atom computes its own absolute value, and
 * anything else is cast to double first. Wrong arity and failed casts surface as function-call
 * exceptions that carry the function name.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Provides the functionality of abs().
 */
class AbsFn extends FunctionCallBase {
	/**
	 * Constructor for use by FunctionCallExpression
	 */
	private AbsFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Return a constructor which can be used to instanciate FunctionCallExprs using this function.
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new AbsFn(functionName, arguments);
			}
		};
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext data) throws ExprException {
		if (arguments.length == 1) {
			// FunctionArgs.evalTypedValue evaluates argument 0, and functionName is passed along
			// so errors can name this call.
			XmlTypedValue arg = FunctionArgs.evalTypedValue(arguments, 0, focus, data, functionName);
			if (arg.isEmpty())
				return AtomSequence.EMPTY;
			// Only the first atom is read, so any further atoms of a longer sequence are ignored.
			XmlAtomicValue atom = arg.getAtom(0);
			if (atom instanceof XmlAtomicValueSigned) {
				// Signed values compute their own absolute value
				return ((XmlAtomicValueSigned)atom).abs();
			}
			try {
				// Example: an atom whose double cast gives -3.5 becomes XsDouble 3.5.
				return XsDouble.makeDouble(atom.castAsDouble()).abs();
			} catch (XmlAtomicValueCastException e) {
				// A value that cannot be cast to double is reported as an illegal argument of this
				// function.
				throw new FunctionCallExceptionIllegalArgument(functionName, e);
			}
		}
		else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}
}
