/*
 * Evaluates a zero-argument function that returns the implicit time zone held by the expression
 * context, as a day-time duration. nativeValue does the arity check and the lookup. typedValue
 * maps a null time zone to the empty sequence, and stringValue maps it to an empty string. execute
 * returns the typed value.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;

class ImplicitTimezoneFunction extends AbstractFunction {
	private ImplicitTimezoneFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
	
	/**
	 * Generates the factory for creating expressions of this function.
	 * 
	 * @return The action object.
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {

			public Expr newInstance(final ExpandedName name, final Expr[] args) {
				return new ImplicitTimezoneFunction(name, args);
			}
		};
	}

	public XsDayTimeDuration nativeValue(final ExprContext context)
			throws ExprException {
        // Arity is checked on each evaluation, so any argument at all fails with
        // FunctionCallException.
        if (m_args.length == 0) {
			XsDayTimeDuration timezone = context.implicitTimezoneFunction();
			if(timezone != null){
				// Both branches return the context's value unchanged; null means the context holds
				// no implicit time zone.
				return timezone;
			}else{
				return null;
			}
        } else {
            throw new FunctionCallException(m_name.getLocalName() + "() requires no arguments.");
        }
	}

	public XmlSequence execute(final ExprFocus focus, final ExprContext context)
			throws ExprException {
		// The time-zone duration is itself returned as the result sequence; execute and typedValue
		// give the same value.
		return typedValue(focus, context);
	}

	public XmlTypedValue typedValue(final ExprFocus focus,
			final ExprContext context) throws ExprException {
		XsDayTimeDuration date = nativeValue(context);
		// A missing time zone becomes AtomSequence.EMPTY, so callers of typedValue never receive
		// null.
		return date != null ? date : AtomSequence.EMPTY;
	}

	public String stringValue(final ExprFocus focus, final ExprContext context)
			throws ExprException {
		XsDuration date = nativeValue(context);
		// A missing time zone becomes an empty string; otherwise the duration is cast to its
		// string form.
		return date != null ? date.castAsString() : "";
	}
	
	

}
