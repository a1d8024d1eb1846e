/*
 * Validates its single argument and reshapes it by case, with collectChildren doing the child
 * gathering for a lone node. Empty input and atomic values raise FunctionCallException with
 * messages of the form name(srcval); followed by the reason. A sequence that is neither singleton,
 * node set nor atom set ends in RuntimeException. The load configuration from the context decides
 * which children are gathered.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.FunctionCallException;

import java.util.Iterator;

/**
 * A function which returns the children of a single node,
 * or a sequence of nodes unchanged.
 */
class NodeSetFunction extends AbstractFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NodeSetFunction(name, args);
			}
		};
	}

	private NodeSetFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	/**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {

		if (m_args.length != 1) {
			throw new ArgumentCountException(m_name);
		}

		XmlSequence seq = ArgExec.execute(m_args, 0, focus, context, m_name);
		// Example: for a function whose local name is node-set, an empty argument gives
		// "node-set(srcval); srcval is the empty-sequence".
		if (seq.isEmpty()) {
			throw new FunctionCallException(""+m_name.getLocalName()+ "(srcval); srcval is the empty-sequence");
		}
		// The singleton test comes before isNodeSet, so a single node yields its children, never
		// the node itself.
		if (seq.isSingleton()) {
			XmlItem item = seq.getItem(0);
			if (item instanceof XmlTreeNode) {
				// The load configuration acts as the node test that filters children;
				// collectChildren falls back to all children when it is null.
				XmlNodeTest nodeTest = context.getLoadConfig();
				return collectChildren((XmlTreeNode) item, nodeTest);
			}
			if (item instanceof XmlAtomicValue) {
				throw new FunctionCallException(""+m_name.getLocalName()+ "(srcval); srcval contains an atomic-value");
			}
			throw new RuntimeException();
		}
		// For a multi-item node set, the same sequence object is returned, with no new sequence
		// built.
		if (seq.isNodeSet()) {
			return seq;
		}
		if (seq.isAtomSet()) {
			throw new FunctionCallException(""+m_name.getLocalName()+ "(srcval); srcval contains multiple atomic-values");
		}
		throw new RuntimeException();
	}

	/**
	 * Copies each child from the iterator into a new NodeSequence in iteration order; a node with
	 * no children gives an empty sequence.
	 */
	private static XmlSequence collectChildren(XmlTreeNode item, XmlNodeTest preprocess) {
		NodeSequence seq = new NodeSequence();
		Iterator it;
		if (preprocess != null) {
			it = item.getChildren(preprocess);
		}
		else {
			it = item.getChildren();
		}
		while (it.hasNext()) {
			// The cast requires the child iterator to yield only XmlTreeNode instances; any other
			// object would throw ClassCastException.
			seq.add((XmlTreeNode) it.next());
		}
		return seq;
	}
}
