package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.simpletype.exceptions.NoNamespaceForPrefixException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

 /**
 * Expr class for the <code>key</code> function.
 * 
 */ 
class KeyFunction extends FunctionCallBase {

	/**
	 * @return an expr construction factory
	 */ 
	public static FunctionCallExprConstructor factory() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new KeyFunction(functionName, arguments);
			}			
		};
	}


	/**
	 * Constructor
	 */ 
	private KeyFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {

		// Arity is checked before any argument is evaluated.
		if (this.arguments.length != 2) {
			throw new FunctionCallExceptionRequiresTwoArgs(this.functionName);
		}
		
		// The first argument is treated as a string giving a QName
		XmlAtomicValue qValue;
		try {
			// The string value is wrapped in XsString so it can go through the same cast-and-parse
			// path as other atomic values.
			qValue = new XsString(this.arguments[0].stringValue(focus, context));
		}
		catch (ExprException ex) {
			throw new FunctionCallExceptionDynamicErrorInArgument(0, this.functionName, ex);
		}

		// Resolve the QName namespace prefix to a URI.
		ExpandedName key;
		try {
			// A string that is not a lexical QName fails here and becomes an ExprException.
			QName q = QName.compile(qValue.castAsString());
			String prefix = q.getPrefix();
			// An unprefixed name is placed in no namespace, not in a default namespace from the
			// context. For example, "k" gives local name k with no namespace URI.
			if ("".equals(prefix)) {
				key = ExpandedName.makeName(NoNamespace.URI, q.getLocalName());
			}
			else {
				// A prefixed name is resolved against the context. A null result means the prefix
				// is unbound.
				key = q.getExpandedName2(context);
				if (key == null) {
					NoNamespaceForPrefixException ex = new NoNamespaceForPrefixException(q.getPrefix());
					throw new ExprException(ex);
				}
			}
		}
		catch (XmlAtomicValueParseException ex) {
			throw new ExprException(ex);
		}

		
		// Get the values as a sequence.
		XmlSequence values = ArgumentEvaluator.evaluateSequence(this.arguments, 1, focus, context, this.functionName);

			
		// The arguments may be fulfilled by indexed access to the XPath document.
	
		// Find the root of the source document. It has to be a Document node, so
		// it is called a Document node root, or just a Document root.
		XmlItem contextItem = focus.getContextItem();
		// The values are evaluated before this check, so errors in argument 1 are raised even when
		// the context item is not a node.
		if (contextItem instanceof XmlTreeNode) {
			XmlTreeNode contextNode = (XmlTreeNode) contextItem;
			// The lookup is scoped to the root of the context node's tree.
			XmlTreeNode docNode = XmlTreeNodeSupport.getRoot(contextNode);
			
			return context.keyFunction(key, values, docNode);
		}
		else {
			// Keys can only be used with a tree whose root is a
			// document node; otherwise the function returns an empty
			// sequence.
			return ItemSequence.EMPTY;
		}
	}
}
