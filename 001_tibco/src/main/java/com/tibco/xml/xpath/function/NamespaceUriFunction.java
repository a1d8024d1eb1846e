/*
 * Implements namespace-uri as a string-typed function. stringValue picks the item to inspect: the
 * focus's context item when there are no arguments, or the first item of the single argument.
 * stringValueOf and namespaceUriOf then reduce that item to the namespace URI of the node's
 * expanded name. Non-node items, unnamed nodes and names in no namespace all yield the empty
 * string, and more than one argument raises ZeroOrOneArgError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

class NamespaceUriFunction extends AbstractStringTypeFunction {

	public static FunctionCallExprConstructor constructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new NamespaceUriFunction(name, args);
			}
		};
	}

	private NamespaceUriFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}


    /**
     * @see com.tibco.xml.xpath.function.AbstractStringTypeFunction#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		// when no args supplied, operates on context item:
		if (m_args.length == 0) {
			return stringValueOf(focus.getContextItem());
		}
		
		if (m_args.length == 1) {
			XmlSequence seq = ArgExec.execute(m_args, 0, focus, context, m_name);
			// An empty argument gives the empty string rather than an error, and only the first
			// item of a longer sequence is examined.
			if (seq.isEmpty()) {
				return "";
			}
			return stringValueOf(seq.getItem(0));
		}
		throw new ZeroOrOneArgError(m_name);
    }

	private static String stringValueOf(XmlItem item) {
		//item can be null if no context item
		if (item == null) {
			// A missing context item surfaces as an unchecked IllegalArgumentException rather than
			// as an ExprException.
			throw new IllegalArgumentException();
		}	
		if (item instanceof XmlTreeNode) {
			return namespaceUriOf((XmlTreeNode) item);
		}
		else {
			return "";
		}
	}
	
	private static String namespaceUriOf(XmlTreeNode treeNode){
		if (treeNode == null) {
			throw new IllegalArgumentException();
		}
		ExpandedName name = treeNode.getName();
		
		if (name != null) {
			String ns = name.getNamespaceURI();
			// Maps the no-namespace URI onto the empty string, so callers never receive that URI
			// itself.
			if (NoNamespace.isNoNamespaceURI(ns)) {
				return "";
			}
			else {
				return ns;
			}
		}
		else {
			//empty string does the right thing for comment/text/..  etc
			return "";
		}
	}
	
}
