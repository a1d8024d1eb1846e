/*
 * Implements node-name for exactly one argument. execute evaluates the argument expression
 * directly and rewraps any evaluation failure as a DynamicArgumentError for position 0. It then
 * returns the expanded name of the first item when that item is a node. An empty argument or a
 * non-node first item raises FunctionCallException, and a node without a name gives the empty
 * sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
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

class NodeNameFunction extends AbstractFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NodeNameFunction(name, args);
			}
		};
	}

	private NodeNameFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}
		
		XmlSequence argSeq;
		
		try {
			// Any failure here is rewrapped with argument index 0 and this function's name, so the
			// error points at this call.
			argSeq = m_args[0].execute(focus, context);
		}
		catch (ExprException e) {
			throw new DynamicArgumentError(0, m_name, e);
		}
		if (argSeq.isEmpty()) {
			// Example: for a function whose local name is node-name, an empty argument fails with
			// "node-name argument cannot be the empty-sequence."
			throw new FunctionCallException(""+m_name.getLocalName()+ " argument cannot be the empty-sequence.");
		}
		XmlItem item = argSeq.getItem(0);
		if (item instanceof XmlTreeNode) {
			XmlTreeNode treeNode = (XmlTreeNode)item;
			ExpandedName result;
			result = treeNode.getName(); 
			if (result != null)  {
				// The ExpandedName is returned directly as the one-item result, which the return
				// type shows it can serve as an XmlSequence.
				return result;
			}
			return AtomSequence.EMPTY;
		}
		else {
			throw new FunctionCallException(""+m_name.getLocalName()+ " argument must be a node.");
		}
	}

}
