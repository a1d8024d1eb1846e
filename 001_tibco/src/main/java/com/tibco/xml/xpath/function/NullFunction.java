/*
 * Implements a function that takes no arguments and returns ItemSequence.EMPTY. The factory from
 * constructor() builds instances, and supplying any argument raises FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.FunctionCallException;

class NullFunction extends AbstractFunction {
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NullFunction(name, args);
			}
		};
	}

	private NullFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 0) {
			// The message names empty-sequence() whatever name the function was registered under,
			// since m_name is not used here.
			throw new FunctionCallException("empty-sequence() requires no arguments.");
		}
		return ItemSequence.EMPTY;
    }
}
