/*
 * Evaluates two argument expressions and returns the item of the first sequence at the 1-based
 * position given by the second, which IntFn turns into an int. The constructor is private, so
 * instances can only be built through the factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.impl.IntFn;

/**
 * Expr class for a function giving the item of a sequence at a 1-based position.
 */ 
class ItemAtIndexFunction extends FunctionCallBase {
	/**
	 * @return an expr construction factory
	 */ 
	public static FunctionCallExprConstructor factory() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new ItemAtIndexFunction(functionName, arguments);
			}			
		};
	}

	/**
	 * Constructor
	 */ 
	private ItemAtIndexFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
			
		XmlSequence seq;
		XmlSequence searchSeq;
		
		// Arity is checked before either argument runs, so a call with the wrong number of
		// arguments fails without evaluating anything.
		if (this.arguments.length != 2) {
			throw new FunctionCallExceptionRequiresTwoArgs(this.functionName);
		}

		try {
			seq = this.arguments[0].execute(focus, context);
		}
		catch (ExprException ex) {
			throw new FunctionCallExceptionDynamicErrorInArgument(0, this.functionName, ex);
		}
		
		try {
			searchSeq = this.arguments[1].execute(focus, context);
		}
		catch (ExprException ex) {
			throw new FunctionCallExceptionDynamicErrorInArgument(1, this.functionName, ex);
		}
		// The index comes from the second argument, read with the context's load configuration and
		// legacy-mode flag; the first argument has already been evaluated by this point.
		int index = IntFn.evaluate(searchSeq,context.getLoadConfig(),context.isLegacyMode());
			
		return itemAt (seq, index);
	}

	private static XmlSequence itemAt (XmlSequence sequence, int index) throws ExprException {
		
		// The index is between 1 and count($sequence).
	
		if (sequence.isEmpty()) {
			return ItemSequence.EMPTY;
		}
		// An empty sequence returns empty before this range check, so any index, even 0, is
		// accepted then. Otherwise only 1 to size is valid: with size 3, index 3 returns
		// getItem(2), while 0 or 4 throws.
		if ((index > sequence.size()) || (index <= 0)) {
			throw new ExprException ("Invalid position");
		}
		// Unfortunately, the index is 0-based, not 1-based.
		return sequence.getItem(index-1);
	}
}
