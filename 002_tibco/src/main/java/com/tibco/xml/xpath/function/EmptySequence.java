/*
 * Produces ItemSequence.EMPTY from a call that takes no arguments. Instances are built by the
 * factory that getConstructor returns. The argument count is checked only when execute runs, not
 * when the instance is constructed.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;

/**
 * fn : empty-sequence()
 *  
 * Returns the empty sequence.
 */
class EmptySequence extends FunctionCallBase {

	private EmptySequence(ExpandedName name, Expr[] arguments) {
		super(name, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor()
    {
        return new FunctionCallExprConstructor()
        {
            public Expr newInstance(ExpandedName name, Expr[] arguments)
            {
                return new EmptySequence(name, arguments);
            }
        };
    }

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Any argument at all is rejected at run time. The FunctionCallException carries fixed
		// message text that is not built from functionName.
		if(arguments.length != 0) {
			throw new FunctionCallException("empty-sequence() requires no arguments.");
		}
		return ItemSequence.EMPTY;
	}
}
