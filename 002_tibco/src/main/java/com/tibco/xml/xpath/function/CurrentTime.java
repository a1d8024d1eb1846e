package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresNoArgs;

/**
 * Returns the time part of the context's current date-time.
 */
final class CurrentTime extends FunctionCallBase {
	
	private CurrentTime (ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new CurrentTime(functionName, arguments);
			}
			
		};
	}

	/**
	 * @param c is the context in force.
	 * @return the current time.
	 */
	public XsTime currentTime(ExprContext c) throws ExprException {
		// The arity check is here so that execute, typedValue and stringValue all enforce it.
		if (arguments.length==0) {
			// The time is derived from the context's current dateTime.
			final XsDateTime dateTime = c.currentDateTimeFunction();

			try {
				return dateTime.castAsTime();
			} catch (XmlAtomicValueCastException e) {
				// A failed cast turns into an unchecked exception with no message.
				throw new RuntimeException();
			}
		} else {
			throw new FunctionCallExceptionRequiresNoArgs(functionName);
		}
	}

	/**
	 * @param focus is the ExprFocus in force.
	 * @return the current time.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext c) throws ExprException {
		// Returns the same XsTime value that typedValue returns.
		return currentTime(c);
	}
	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext c) throws ExprException {
		return currentTime(c);
	}
	
	@Override
	public String stringValue(ExprFocus focus, ExprContext c) throws ExprException {
		// The lexical form comes from the same XsTime that execute returns.
		XsTime date = currentTime(c);
		
		return date.castAsString();
	}

}
