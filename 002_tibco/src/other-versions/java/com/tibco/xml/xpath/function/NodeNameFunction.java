package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

 /**
 * Expr class for a function giving the local name of a node.
 * 
 */ 
class NodeNameFunction extends StringFunctionExpr {

	/**
	 * @return a Factory for the function
	 */
	public static FunctionCallExprConstructor factory() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new NodeNameFunction(functionName, arguments);
			}			
		};
	}
	
	/**
	 * Constructor
	 */ 
	private NodeNameFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	/** 
	 * Evaluates the expression, causing functions to be called, etc.
	 * @param context the execution context
	 * @return the local name of the node, or an empty string.
	 */
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {		
		XmlItem contextItem;
		// With no arguments the context item is used. With one argument, the first item of its
		// sequence is used, and any other count is rejected.
		if (this.arguments.length == 0) {
			contextItem =  focus.getContextItem();
		}
		else if (this.arguments.length == 1) {
			XmlSequence argument = ArgumentEvaluator.evaluateSequence(this.arguments, 0, focus, context, this.functionName);
			// An empty argument gives "" rather than an error.
			if (argument.isEmpty()) {
				return "";
			}
			contextItem = argument.getItem(0);
		}
		else {
			throw new FunctionCallExceptionRequiresZeroOrOneArg(this.functionName);
		}

		// A missing context item also gives "".
		if (contextItem == null) {
			return "";
		}
		// Only nodes give a name, and only the local part, without prefix or namespace. Non-nodes
		// and unnamed nodes give "".
		if (contextItem instanceof XmlTreeNode) {
			XmlTreeNode node = (XmlTreeNode) contextItem;
			ExpandedName name = node.getName();
			if (name != null) {
				return name.getLocalName();
			}
			else {
				return "";
			}
		}
		else {
			return "";
		}
	}
}
