package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.conversion.SingleIntValue;

class ItemAtFunction extends AbstractFunction {

	private ItemAtFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}
	
	/**
	 * Generates the factory for creating expressions of this function.
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new ItemAtFunction(name, args);
			}
		};
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
	
		XmlSequence result = null;

		// Exactly two arguments are accepted, and any other count raises TwoArgsError.
		if (m_args.length == 2) {
			XmlSequence seq0 = null;
			try {
				seq0 = m_args[0].execute(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(0,m_name, e);
			}
			XmlSequence seq1 = null;
			try {
				seq1 = m_args[1].execute(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(1,m_name, e);
			}
			
			//Must be a single int value
			int position = SingleIntValue.toInt(seq1,  context.getLoadConfig(), context.isLegacyMode());
			// The first argument is the sequence and the second gives a 1-based position.
			result = itemAt(seq0, position);
		} else {
			throw new TwoArgsError(m_name);
		}
		
		return result;
	}
	
	/**
	 * Returns the item at a specified position $pos. The first item 
	 * in a sequence $sequence is at position number 1.
	 */
	private static XmlSequence itemAt(XmlSequence sequence,
			int pos) throws ExprException {

		// Check for empty sequence
		if (sequence.isEmpty()) {
			// An empty sequence returns empty before the position is checked, so even an invalid
			// position is accepted here.
			return ItemSequence.EMPTY;
		}
		
		// Check if pos is > the sequence size or <= 0 
		if(pos > sequence.size() || pos <= 0) {
			// Valid positions are 1 to size inclusive; for 3 items, only 1, 2 and 3 pass. Zero,
			// negative numbers and values beyond the size raise ExprException.
			throw new ExprException("Invalid position");
		}
		
		// t is the sequence index, t = $pos - 1 
		int t = pos - 1;
		
		// The single item is itself returned as the result sequence.
		return sequence.getItem(t);
		
	}

}
