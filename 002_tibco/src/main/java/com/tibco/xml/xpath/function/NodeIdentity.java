/*
 * Produces an identity string for a node. With no argument it uses the focus's context item; with
 * one argument it uses the first item of the evaluated sequence. The string is the letter N
 * followed by the node's hashCode in upper-case hexadecimal, so two nodes with equal hash codes
 * get equal strings.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

/**
 * Returns an identity string for a node, built from its hash code.
 */
class NodeIdentity extends StringFunctionExpr {
	
	private NodeIdentity(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new NodeIdentity(functionName, arguments);
			}
			
		};
	}

	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		if(arguments.length == 0){
			final XmlItem contextItem = focus.getContextItem();
			if (contextItem != null){
				return itemString(contextItem);
			}
			// When there is no context item, the result is an empty string rather than an error.
			return "";
		} else if (arguments.length == 1){
			final XmlSequence args = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
			// Items after the first are not used, and an empty sequence also gives an empty
			// string.
			if (args.size() > 0) {
				return itemString(args.getItem(0));
			}
			return "";
		}
		throw new FunctionCallExceptionRequiresZeroOrOneArg(functionName);
	}

	private static String identityString(XmlTreeNode node){
		// A hash code of 255 gives NFF. A negative value such as -1 is printed in its unsigned
		// 32-bit form, giving NFFFFFFFF.
		return "N" + Integer.toHexString(node.hashCode()).toUpperCase();
	}
	
	private String itemString(XmlItem item) throws ExprException{
		if (item instanceof XmlTreeNode){
			return identityString((XmlTreeNode)item);
		}
		// Atomic values raise a FunctionCallException saying a node was expected. Any other kind
		// of item raises RuntimeException.
		if (item instanceof XmlAtomicValue){
			throw new FunctionCallException(functionName.getLocalName() + "($node as node?), expecting a node, got an atomic-value.");
		}
		throw new RuntimeException();
	}
}
