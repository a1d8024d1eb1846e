/*
 * Returns the local part of a QName as an NCName value. The one argument's typed value is
 * evaluated through FunctionArgs, its first atom is cast to a QName using the context, and the
 * local name is compiled into an NCName. Empty input gives an empty sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Expr class for a function giving the local part of a QName as an NCName.
 */ 
class ToNcNameFunction extends FunctionCallBase {

	/**
	 * @return a factory of expressions
	 */ 
	public static FunctionCallExprConstructor factory() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new ToNcNameFunction(functionName, arguments);
			}			
		};
	}

	/**
	 * Constructor
	 */ 
	private ToNcNameFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (this.arguments.length != 1) {
			throw new FunctionCallExceptionRequiresOneArg(this.functionName);
		}

		// Evaluating the argument and wrapping its errors is left to FunctionArgs, which is given
		// argument index 0 and the function name.
		XmlTypedValue typedValue = FunctionArgs.evalTypedValue(this.arguments, 0, focus, context, this.functionName);
			
		if (typedValue.size() > 0) {
			XmlAtomicValue v = typedValue.getAtom(0);
			try {
				// The cast takes the expression context. A cast failure and a parse failure while
				// compiling the local name are both reported as the same illegal-argument error
				// for this function.
				return XsNcName.compile(v.castAsQName(context).getLocalName());
			}
			catch (XmlAtomicValueCastException ex) {
				throw new FunctionCallExceptionIllegalArgument(this.functionName, ex);
			} catch (XmlAtomicValueParseException e) {
				throw new FunctionCallExceptionIllegalArgument(this.functionName,e);
			}
			
		}
		else {
			return AtomSequence.EMPTY;
		}

	}
}
