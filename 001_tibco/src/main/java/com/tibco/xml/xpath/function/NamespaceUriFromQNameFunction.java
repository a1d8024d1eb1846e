/*
 * Implements fn:namespace-uri-from-QName. The constructor() factory builds an instance from a name
 * and argument expressions. At evaluation, execute takes the single argument, atomizes it, casts
 * its first atom to a QName and returns that QName's namespace URI as an xs:anyURI. An empty
 * argument, an empty typed value or a QName in no namespace all give the empty sequence. A failed
 * cast or a malformed URI is reported as an IllegalArgumentError carrying the function name.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.conversion.TypedValues2;

import java.net.MalformedURLException;

class NamespaceUriFromQNameFunction extends AbstractFunction {
	/**
	 * Each newInstance call yields a new expression bound to the given name and arguments.
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NamespaceUriFromQNameFunction(name, args);
			}
		};
	}

	private NamespaceUriFromQNameFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// The argument count is checked only when the call is evaluated, not when the factory
		// builds it.
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		
		//fn:namespace-uri-from-QName($arg as xs:QName?) as xs:anyURI? 

		XmlSequence argValue = ArgExec.execute(m_args, 0, focus, context, m_name);
		
		if (argValue.isEmpty()) {
			return AtomSequence.EMPTY;
		}		
		
		// Atomizes the argument using the load configuration and legacy-mode flag taken from the
		// context.
		XmlTypedValue typedValue = TypedValues2.typedValue(argValue, context.getLoadConfig(), context.isLegacyMode());

		if (typedValue.size() == 0) {
			return AtomSequence.EMPTY;
		}
		// Only the first atom is used; any further atoms are ignored.
		XmlAtomicValue datum = typedValue.getAtom(0);
		try {
			String ns = datum.castAsQName(context).getNamespaceURI();
			// A no-namespace URI becomes the empty sequence rather than an anyURI value.
			if (NoNamespace.isNoNamespaceURI(ns)) {
				return AtomSequence.EMPTY;
			}
			return new XsAnyURI(ns);
		}
		catch (MalformedURLException e) {
			throw new IllegalArgumentError(m_name, e);
		}
		catch (XmlAtomicValueCastException e) {
			throw new IllegalArgumentError(m_name, e);
		}
	}

}
