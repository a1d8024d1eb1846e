package com.tibco.xml.xpath.function;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.model.function.XQueryFunctions;

/**
 * Function that compiles an XQuery expression and evaluates it against a given element.
 */
class EvalXQueryExpr extends FunctionCallBase {
	
	private EvalXQueryExpr(ExpandedName name, Expr[] args) {
		super(name, args);
	}

	public static FunctionCallExprConstructor getConstructor() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new EvalXQueryExpr(functionName, arguments);
			}
		};
	}

	/**
	 * Expects exactly two arguments: the expression text and a sequence whose first item is an
	 * element. Any other count throws FunctionCallExceptionRequiresTwoArgs.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext fp) throws ExprException {
		if (arguments.length == 2) {
			String xquery = stringArg(0, focus, fp);
			XmlSequence sequence1 = sequenceArg(1, focus, fp);
			// This runs outside the try below, so a bad second argument is reported as-is and
			// never rewrapped as a syntax or dynamic error.
			XmlTreeNode node = toElementNode(sequence1);
			/* Use our own expression context so that the base URI and namespaces
			 * are resolved from the given element.
			 */
			ExprContext ec = new NodeExprContext(fp, node);
			try {
				XMLSDK sdk = new XMLSDK();
			
				/* 
				 * Compile the new expression in the scope of the current expression.
				 */
				XQueryCompiler compiler = sdk.createXQueryCompiler();
			
				XQueryStaticArgs sa = sdk.createXQueryStaticArgs();
				// Prefixes used in the expression text resolve through the element's namespaces,
				// via NodeExprContext.
				sa.setPrefixToNamespaceResolver(ec);
				sa.setXmlConvention(ec);
				sa.setInScopeFunctions(XQueryFunctions.getInstance());
				sa.setLegacyMode(ec.isLegacyMode());
				
				// Legacy mode compiles as version 1.0, otherwise as 2.0.
				sa.setMajorVersion(ec.isLegacyMode() ? 1 : 2);
				sa.setMinorVersion(0);
				XQueryExpr compiledXQuery = compiler.compile(xquery, sa);
				
				/*
				 * Execute the compiled XQuery with the in-scope variables.
				 */
				XQueryDynamicArgs da = sdk.createXQueryDynamicArgs();
				// Variables in scope for the calling expression are visible to the evaluated one.
				da.setVariableProvider(ec.getInScopeVariables());
				da.setXmlBaseContext(ec);
				
				// The caller's focus is passed unchanged, so the context item is the outer one;
				// the element only supplies the base URI and namespaces.
				return compiledXQuery.execute(focus, da);
			}
			catch (SyntaxException ex) {
				// Both handlers keep the original exception as the cause and prefix the function's
				// local name.
				throw new FunctionCallException(functionName.getLocalName() + "() syntax error in expression.", ex);
			}
			catch (ExprException ex) {
				throw new FunctionCallException(functionName.getLocalName() + "() dynamic error in expression.", ex);
			}
		}
		throw new FunctionCallExceptionRequiresTwoArgs(functionName);
	}

	/**
	 * Get the first item of the sequence, which must be an element node.
	 * @param seq
	 * @return node
	 * @throws ExprException
	 */
	private XmlTreeNode toElementNode(XmlSequence seq) throws ExprException {
		// An empty sequence, or a first item that is not an element node (text, attribute, atomic
		// value), is rejected; items after the first are ignored.
		if (!seq.isEmpty()) {
			XmlItem item = seq.getItem(0);
			if (item instanceof XmlTreeNode && XmlNodeKind.ELEMENT == ((XmlTreeNode) item).getNodeKind()) {
				return (XmlTreeNode)item;
			}
		}
		throw new FunctionCallException(functionName.getLocalName() + "() requires an element for the second argument.");
	}
	
}
