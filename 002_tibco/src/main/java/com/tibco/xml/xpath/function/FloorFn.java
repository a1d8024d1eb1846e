/*
 * Implements a one-argument floor. Execute evaluates the argument and returns an empty sequence
 * for empty input. Otherwise it atomizes the result using the context's load configuration and
 * legacy flag, then hands a single atom to the public static floor. That static method casts to
 * double and returns an XsDouble, so it can be reused without an expression instance.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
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
 * Implements the floor() function.
 */
class FloorFn extends FunctionCallBase {
	/**
	 * Constructor for use by FunctionCallExpression
	 */
	private FloorFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Constructor for use by FunctionCallExpression
	 */
	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new FloorFn(functionName, arguments);
			}
		};
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext data) throws ExprException {
		if (arguments.length == 1) {
			XmlSequence arg1;
			try {
				arg1 = arguments[0].execute(focus, data);
			} catch (ExprException e) {
				// Evaluation errors are rewrapped with index 0 and the function name.
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
			}
			if (arg1.isEmpty())
				return ItemSequence.EMPTY;
			XmlTypedValue atomSeq = AtomizeFn.evaluate(arg1, data.getLoadConfig(), data.isLegacyMode());
			// Exactly one atom goes on to floor, and more than one is rejected with
			// UnsupportedOperationException below.
			if (atomSeq.isSingleton()) {
				XmlAtomicValue value = atomSeq.getAtom(0);
				return floor(value);
			}
			else if (atomSeq.isEmpty()) {
				throw new RuntimeException(); // We should have returned early from this case above
			}
			else {
				throw new UnsupportedOperationException();
			}
		}
		else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}
	
	/**
	 * Examples: 2.7 gives 2.0 and -2.5 gives -3.0. NaN returns the shared XsDouble.NaN, and
	 * infinities are passed through unchanged.
	 */
	public static XsDouble floor(XmlAtomicValue value) throws ExprException {
		try {
			double d = value.castAsDouble();
			if (Double.isNaN(d)) 
				return XsDouble.NaN;
			else if (Double.isInfinite(d)) 
				return XsDouble.makeDouble(d);
			else 
				return XsDouble.makeDouble(Math.floor(d));
		}
		catch (XmlAtomicValueCastException e) {
			// The error is always labelled with floor in XQueryFunctions.NAMESPACE, not with the
			// caller's function name.
			throw new FunctionCallExceptionIllegalArgument(ExpandedName.makeName(XQueryFunctions.NAMESPACE, "floor"), e);
		}
	}
}
