/*
 * Implements normalize-space. execute gets a string from one of two sources: the context item
 * through ContextualStringConversion when there are no arguments, or the single argument's string
 * value. It wraps that string with XsString.newXmlString and returns its normalizeSpace result.
 * With no context item, the zero-argument form yields the empty sequence, and more than one
 * argument raises ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlString;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.ContextualStringConversion;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

final class NormalizeSpaceFunction extends AbstractFunction {
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NormalizeSpaceFunction(name, args);
			}
		};
	}

	private NormalizeSpaceFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length == 0) {//fn:normalize-space() 
			XmlItem contextItem = focus.getContextItem();
			if (contextItem == null) {
				// No context item returns the empty sequence, not a normalized empty string.
				return AtomSequence.EMPTY;
			}
			XmlString xmlString = XsString.newXmlString(
					ContextualStringConversion.toStringValue(contextItem, context.isLegacyMode(), context.getLoadConfig(), context));
			return xmlString.normalizeSpace();						
		}
		else if (m_args.length == 1) {
			XmlString xmlString;
			try {
				// Failures from the argument's stringValue are rewrapped as DynamicArgumentError
				// at index 0, while conversion errors on the zero-argument path propagate
				// unchanged.
				xmlString = XsString.newXmlString(m_args[0].stringValue(focus, context));
			}
			catch (ExprException e) {
				throw new DynamicArgumentError(0, m_name, e);
			}
			return xmlString.normalizeSpace();			
		}
		else {
			throw new ZeroOrOneArgError(m_name);
		}
	}

	
}
