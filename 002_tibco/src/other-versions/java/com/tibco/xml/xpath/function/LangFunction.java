/*
 * Tests whether the nearest xml:lang on the context node or its ancestors matches a requested
 * language, ignoring case, either exactly or as a prefix followed by a hyphen. Both
 * effectiveBooleanValue and booleanValue route to toXmlBoolean, which checks the arity and the
 * context item and then calls hasLangPrefix to walk up the tree.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.helpers.XMLNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FoExceptionContextItemNotANode;
import com.tibco.xml.xquery.exceptions.FoExceptionUndefinedContextItem;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Expr class for the <code>lang</code> function.
 * 
 */
class LangFunction extends AbstractFunctionExpr {

	/**
	 * @return an expr construction factory
	 */
	public static FunctionCallExprConstructor factory() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new LangFunction(functionName, arguments);
			}
		};
	}

	/**
	 * Constructor
	 */
	private LangFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return toXmlBoolean(focus, context);
	}

	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException, NullPointerException {
		return toXmlBoolean(focus, context);
	}

	private boolean toXmlBoolean(ExprFocus focus, ExprContext context) throws ExprException {
		if (this.args.length != 1) {
			throw new FunctionCallExceptionRequiresOneArg(this.name);
		}

		XmlItem contextItem = focus.getContextItem();
		// A node context evaluates the argument and searches. An atomic context item raises a
		// not-a-node error, and anything else, including a null context item, raises an
		// undefined-context error.
		if (contextItem instanceof XmlTreeNode) {
			XmlTreeNode treeNode = (XmlTreeNode) contextItem;
			// The argument is only evaluated when the context item is a node.
			String requestLang = ArgumentEvaluator.evaluateString(this.args, 0, focus, context, this.name);
			boolean result = hasLangPrefix(treeNode, requestLang);
			if (result) {
				return true;
			} else {
				return false;
			}
		} else if (contextItem instanceof XmlAtomicValue) {
			throw new FoExceptionContextItemNotANode(this.name, contextItem);
		} else {
			throw new FoExceptionUndefinedContextItem(this.name);
		}
	}

	private static boolean hasLangPrefix(XmlTreeNode treeNode, String requestLang) {
		XmlTreeNode node = treeNode;
		while (node != null) {
			String lang = node.getAttributeStringValue(XMLNamespace.LANG);
			// Only the nearest non-empty xml:lang decides the result: once one is found the method
			// returns either way, while an absent or empty attribute lets the walk go on to the
			// parent.
			if (lang != null && lang.length() > 0) {
				// check if the lang contains the requestLang prefix
				String lowerLang = lang.toLowerCase();
				String lowerPrefix = requestLang.toLowerCase();
				// The prefix test uses lower-cased copies, but the lengths checked next come from
				// the original strings. Example: lang "en-US" with request "EN" passes, and index
				// 2 holds '-', so the result is true; "english" with "en" returns false.
				if (lowerLang.startsWith(lowerPrefix)) {
					int prefixLen = requestLang.length();
					if (lang.length() == prefixLen) {
						// equal means true
						return true;
					} else if (lang.charAt(prefixLen) == '-') {
						return true;
					} else {
						// returned 'not matching'
						return false;
					}
				} else {
					// returned 'not matching'
					return false;
				}
			}
			// The walk ends when the parent lookup gives null, returning false if no node on the
			// way carried a language.
			node = XmlTreeNodeSupport.getParentTreeNode(node);
		}
		// Reached end of ancestors
		return false;
	}
}
