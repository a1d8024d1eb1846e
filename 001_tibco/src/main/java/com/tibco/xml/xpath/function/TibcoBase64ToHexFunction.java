/*
 * Converts the single base64 argument to hexBinary. Every accessor calls decodeBase64Arg, which
 * checks the argument count and decodes the bytes through ArgExec. typedValue wraps the bytes as
 * XsHexBinary, which execute returns. stringValue gives their hex text, and both byte accessors
 * return the decoded bytes unchanged.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

class TibcoBase64ToHexFunction extends AbstractFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			{
				init();
			}
			
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoBase64ToHexFunction(name, args);
			}
			
			private final void init() {
			}
		};
	}
	
	
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		return XsHexBinary.toString(decodeBase64Arg(focus, context));
	}

	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		return new XsHexBinary(decodeBase64Arg(focus, context));
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return typedValue(focus, context);
	}
	
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		return decodeBase64Arg(focus, context);
	}
	
	/**
	 * Returns the same bytes as base64BinaryValue, since only the lexical form differs between the
	 * two types.
	 */
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		return decodeBase64Arg(focus, context);
	}
	
	
	/**
	 * The argument count is checked on each call rather than at construction, so a wrong count
	 * fails only when the call is evaluated.
	 */
	private final byte[] decodeBase64Arg(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		
		return ArgExec.base64BinaryValue(m_args, 0, focus, context, m_name);
	}

	
	private TibcoBase64ToHexFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
}
