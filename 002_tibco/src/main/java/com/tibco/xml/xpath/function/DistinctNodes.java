/*
 * Removes repeated nodes from a sequence while keeping the first occurrence of each in the
 * original order. execute evaluates the single argument and passes the result to distinctNodes.
 * That method walks the sequence once and records each node in a HashMap, so two nodes count as
 * the same when the node's own equals and hashCode say so.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

import java.util.HashMap;

class DistinctNodes extends FunctionCallBase {

	private DistinctNodes(ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new DistinctNodes(functionName, arguments);
			}
			
		};
	}

	/**
	 *
	 * @param focus is the ExprFocus in force.
	 * @return the XmlSequence result of this operation.
	 */
	public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
		if (arguments.length==1) {
			
			final XmlSequence args;
			try {
				// Evaluation errors are rewrapped as a dynamic error in argument 0 of this
				// function.
				args = arguments[0].execute(focus, context);
			} catch (final ExprException ee) {
				throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ee);
			}
			
			return distinctNodes(args);
		} else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
	}
	
    private static XmlSequence distinctNodes(XmlSequence args) {
	    // An empty input returns the shared empty sequence before any type check.
	    if (args.isEmpty()) {
			return ItemSequence.EMPTY;
		}
		
		if (args.isNodeSet()) {
			final HashMap nodes = new HashMap();
			final NodeSequence newSequence = new NodeSequence();
			final int size = args.size();
			for (int i=0; i<size; i++) {
				final XmlTreeNode item = (XmlTreeNode) args.getItem(i);
				// For input n1, n2, n1, the second n1 is skipped and the result is n1, n2.
				if (!nodes.containsKey(item)){
					newSequence.add(item);
					nodes.put(item, item);
				}
			}
			return newSequence;
			
		} else if (args.isAtomSet()) {
			throw new IllegalArgumentException();
			
		} else {
			throw new RuntimeException();
		}

    }

}
