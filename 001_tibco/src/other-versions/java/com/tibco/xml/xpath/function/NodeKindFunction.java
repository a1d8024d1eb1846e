/*
 * Computes a node-kind string from exactly one argument. stringValue evaluates the argument
 * expression directly, takes its first item and returns that node's getNodeKind() rendered through
 * toString. Argument evaluation failures become DynamicArgumentError at index 0. An empty argument
 * or a non-node first item raises FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * A function which returns 
 * the node-kind string of the input node.
 */
class NodeKindFunction extends AbstractStringTypeFunction {
	
	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NodeKindFunction(name, args);
			}
		};
	}

	private NodeKindFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
	 * @see com.tibco.xml.xpath.function.AbstractStringTypeFunction#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public String stringValue(ExprFocus focus, ExprContext context)
		throws ExprException {

		// The argument count is checked only at evaluation time, so the factory accepts a call
		// with zero or two arguments and it fails here.
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		
		XmlSequence argSeq;
		
		try {
			argSeq = m_args[0].execute(focus, context);
		}
		catch (ExprException e) {
			throw new DynamicArgumentError(0, m_name, e);
		}
		if (argSeq.isEmpty()) {
			throw new FunctionCallException(""+m_name.getLocalName()+ " argument cannot be the empty-sequence.");
		}
		// Only the first item matters; any items after it are ignored.
		XmlItem item = argSeq.getItem(0);
		if (item instanceof XmlTreeNode) {
			XmlTreeNode treeNode = (XmlTreeNode)item;
			String result;
			// The returned text is exactly what the node kind's toString renders, with no further
			// mapping.
			result = treeNode.getNodeKind().toString();
			return result;
		}
		else {
			throw new FunctionCallException(""+m_name.getLocalName()+ " argument must be a node.");
		}
	}

}
