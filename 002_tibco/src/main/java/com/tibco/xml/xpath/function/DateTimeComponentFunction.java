package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Base class for Expr classes for making functions giving a component of a date/time.
 */ 
abstract class DateTimeComponentFunction extends FunctionCallBase {

	/**
	 * Constructor
	 */ 
	public DateTimeComponentFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */ 
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		
		// Arity is checked when the call runs, not when it is built, so a wrong argument count
		// only surfaces on execution.
		if (this.arguments.length != 1) {
			throw new FunctionCallExceptionRequiresOneArg(this.functionName);
		}
		
		// Get the argument.
		XmlSequence arg;
		try {
			// Errors from evaluating the argument are rewrapped so they name this function and
			// argument position 0.
			arg = this.arguments[0].execute(focus, context);
		}
		catch (ExprException ex) {
			throw new FunctionCallExceptionDynamicErrorInArgument(0, this.functionName, ex);
		}

		// An empty argument gives the empty sequence, not an error, and computeFromDateTime is not
		// called.
		if (arg.isEmpty()) {
			return AtomSequence.EMPTY;
		}
		
		// Get the typed value of the first item of the argument.
		XmlItem item = arg.getItem(0);
		// Only the first item is used and any further items are ignored. An atomic item is cast
		// directly, while a node is atomized first.
		if (item instanceof XmlAtomicValue) {
			XmlAtomicValue atom = (XmlAtomicValue) item;
			try {
				// A value that cannot be cast to dateTime is reported as an illegal argument of
				// this function.
				XsDateTime dateTime = atom.castAsDateTime();
				return computeFromDateTime(dateTime);
			}
			catch (XmlAtomicValueCastException ex) {
				throw new FunctionCallExceptionIllegalArgument(this.functionName, ex);
			}

		}
		else if (item instanceof XmlTreeNode) {
			XmlTypedValue value = ((XmlTreeNode) item).getTypedValue();
			// A node whose typed value is empty also gives the empty sequence.
			if (value.isEmpty()) {
				return AtomSequence.EMPTY;
			}
			// cast first atomic value to dateTime:
			XmlAtomicValue atom = value.getAtom(0);
			try {
				XsDateTime dateTime = atom.castAsDateTime();
				return computeFromDateTime(dateTime);
			}
			catch (XmlAtomicValueCastException ex) {
				throw new FunctionCallExceptionIllegalArgument(this.functionName, ex);
			}
		}
		else {
			throw new RuntimeException();
		}
	}

	/**
	 * The principal method - subclasses should override.
	 * @param dateTime the date/time to use
	 * @return an atomic value
	 */ 
	protected abstract XmlAtomicValue computeFromDateTime(XsDateTime dateTime);
}
