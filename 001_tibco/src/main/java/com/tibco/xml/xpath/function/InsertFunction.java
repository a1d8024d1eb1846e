package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.conversion.SingleIntValue;

/**
 * Inserts a sequence into another sequence at a given position.
 */
class InsertFunction extends AbstractFunction {
	
	
	
	/**
	 * Private constructor. Instances are created with the {@link #constructor() constructor} function.
	 */
	private InsertFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
	 * Generates the factory for creating expressions of this function.
	 */
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new InsertFunction(name, args);
			}
		};
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context)throws ExprException {
	
		XmlSequence result = null;

		// All three arguments are evaluated before the position is converted, so an error in the
		// third argument surfaces before a bad position.
		if (m_args.length == 3) {
			// Get input one sequence
			XmlSequence seq0 = null;
			try {
				seq0 = m_args[0].execute(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(0,m_name, e);
			}
			
			// Get input position value
			XmlSequence seq1 = null;
			try {
				seq1 = m_args[1].execute(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(1,m_name, e);
			}

			// Get inserted input sequence
			XmlSequence seq2 = null;
			try {
				seq2 = m_args[2].execute(focus, context);
			} catch (ExprException e) {
				throw new DynamicArgumentError(2,m_name, e);
			}
			
//			Must be a single int value
			int position = SingleIntValue.toInt(seq1,  context.getLoadConfig(), context.isLegacyMode());
			// The 1-based position comes from the second argument; the first is the target and the
			// third holds the inserts.
			result = evaluate(seq0, position, seq2);
		} else {
			throw new FunctionCallException(m_name.getLocalName() + "() requires three arguments");
		}
		
		return result;
	}

	public static XmlSequence evaluate(XmlSequence origSeq, int insertAt, XmlSequence ins) {
		// If $target is the empty sequence, the value of $inserts is returned else if $inserts is the empty sequence, 
		// the value of $target is returned 
		if (origSeq.isEmpty()) {
			// An empty target returns the inserts whatever the position is. Either early return
			// hands back the input sequence object itself, not a new sequence.
			return ins;
		} else if (ins.isEmpty()) {
			return origSeq;
		} 
		// if $position is less than or equal to 1, the value of $inserts is inserted at the beginning of $target
		else if (insertAt <= 1) {
			// Zero and negative positions also put the inserts first.
			ItemSequence result = new ItemSequence();
			
			int insSize = ins.size();
			for(int i = 0 ; i < insSize; i++) {
				result.add(ins.getItem(i));
			}
			
			int origSeqSize = origSeq.size();
			for(int i = 0 ; i < origSeqSize ; i++) {
				result.add(origSeq.getItem(i));
			}
			
			return  result;
			
		} 
		// if $position is greater than the number of items in $target, $inserts is added at the end of $target
		else if (insertAt > origSeq.size()) {
			// Any position past the end appends. For a target of 3 items, positions 4 and 100 give
			// the same result.
			ItemSequence result = new ItemSequence();
			
			int origSeqSize = origSeq.size();
			for(int i = 0 ; i < origSeqSize ; i++) {
				result.add(origSeq.getItem(i));
			}
			
			int insSize = ins.size();
			for(int i = 0 ; i < insSize ; i++) {
				result.add(ins.getItem(i));
			}
			
			return  result;
		} else {
			// otherwise, $inserts is inserted in $target at the position specified in $position 
			int insertPosition = insertAt - 1;
			// Converts the 1-based position to a 0-based index. For example, target (a,b,c) with
			// position 2 and inserts (x) gives index 1, which copies a, then x, then b and c,
			// producing (a,x,b,c).
			ItemSequence result = new ItemSequence();
			for(int i = 0 ; i < insertPosition ; i++) {
				result.add(origSeq.getItem(i));
			}
			int insSize = ins.size();
			for(int i = 0 ; i < insSize ; i++) {
				result.add(ins.getItem(i));
			}
			int origSeqSize = origSeq.size();
			for(int i = insertPosition ; i < origSeqSize ; i++) {
				result.add(origSeq.getItem(i));
			}
			return  result;
		}
		
	}
}
