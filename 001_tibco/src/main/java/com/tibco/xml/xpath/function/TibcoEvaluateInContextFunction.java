/*
 * Evaluates an expression string given at run time, using an element as its context. A call must
 * have two arguments. The first argument is read as the expression text, and the first item of the
 * second argument must be an element. That element is wrapped together with the caller's context
 * in a TibcoEvaluateInContextExprContext. The wrapper then serves as the namespace resolver, the
 * XML convention and the XML base context while the text is compiled and run. Syntax and run-time
 * errors from the inner expression come back as FunctionCallException, with the function's local
 * name in the message.
 */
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
import com.tibco.xml.xquery.error.TwoArgsError;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.model.function.XQueryFunctions;

/**
 * Compiles and evaluates an expression in the context of an element.
 *
 */
class TibcoEvaluateInContextFunction extends AbstractFunction {

	/**
	 * Returns the constructor for this function.
	 * @return the constructor
	 */
	public static FunctionCallExprConstructor constructor() {
		// Each newInstance call builds a new function expression with the given name and argument
		// expressions; the initializer block only calls an empty method.
		return new FunctionCallExprConstructor() {
			{
				initEvaluateInContext();
			}
			public Expr newInstance(ExpandedName name, Expr[] args) {
				return new TibcoEvaluateInContextFunction(name, args);
			}
			private final void initEvaluateInContext() {
			}
		};
	}

	/**
	 * The argument count is checked before anything is evaluated, so a call with one or three
	 * arguments fails with TwoArgsError at once. Argument 0 is evaluated before argument 1, so an
	 * error in the expression text is reported before a missing element.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (m_args.length == 2) {
			String expression = stringValue(0, focus, context);
			XmlTreeNode n = requireElement(execute(1, focus, context));

			// The element is used only through this wrapper; the caller's focus is not replaced by
			// it.
			TibcoEvaluateInContextExprContext tmpContext = new TibcoEvaluateInContextExprContext(context, n);
			
			try {
				// A new SDK and compiler are created on every execution, so the expression text is
				// compiled again each time the function runs.
				XMLSDK xmlSdk = new XMLSDK();
				XQueryCompiler compiler = xmlSdk.createXQueryCompiler();
				XQueryStaticArgs staticArgs = xmlSdk.createXQueryStaticArgs();
				staticArgs.setPrefixToNamespaceResolver(tmpContext);
				staticArgs.setXmlConvention(tmpContext);
				staticArgs.setInScopeFunctions(XQueryFunctions.getInstance());
				// Legacy mode selects language version 1.0, and otherwise 2.0, because the minor
				// version is always 0.
				staticArgs.setLegacyMode(tmpContext.isLegacyMode());
                staticArgs.setMajorVersion(tmpContext.isLegacyMode() ? 1 : 2);
                staticArgs.setMinorVersion(0);
				
				XQueryExpr xqueryExpr = compiler.compile(expression, staticArgs);
	            
				XQueryDynamicArgs dynamicArgs = xmlSdk.createXQueryDynamicArgs();
				dynamicArgs.setVariableProvider(tmpContext.getInScopeVariables());
				dynamicArgs.setXmlBaseContext(tmpContext);
				
				// The compiled expression runs with the caller's focus, so the context item and
				// position are those at the call site; variables come from the wrapper's in-scope
				// variables.
				return xqueryExpr.execute(focus, dynamicArgs);
			} catch (SyntaxException e) {
	            // Compile-time errors get the syntax-error message and keep the original exception
	            // as the cause.
	            throw new FunctionCallException(m_name.getLocalName()+"() syntax error in expression.", e);
			} catch (ExprException e) {
	            // Errors raised while the compiled expression runs are reported as a dynamic
	            // error, keeping the original as the cause.
	            throw new FunctionCallException(m_name.getLocalName()+"() dynamic error in expression.", e);
			}
		} else {
			throw new TwoArgsError(m_name);
		}
	}

	/**
	 * Converts the result of executing the second argument
     * expression into a non-empty XmlTreeNode or throws an
     * exception if it cannot be converted.
	 * @param seq the result of executing the second argument
	 * @return the XmlTreeNode
	 * @throws ExprException if an error occurs
	 */
	private XmlTreeNode requireElement (XmlSequence seq) throws ExprException {
		// Only item 0 is examined. An empty sequence fails, and so does a sequence that starts
		// with a text node even if an element follows; any non-null result is therefore an element
		// node.
		XmlTreeNode n = null;
		if (!seq.isEmpty()) {
			XmlItem item = seq.getItem(0);
			if (item instanceof XmlTreeNode) {
				XmlTreeNode tn = (XmlTreeNode) item;
				if (XmlNodeKind.ELEMENT == tn.getNodeKind()) {
					n = tn;
				}
			}
		}
		if (n == null) {
			throw new FunctionCallException(m_name.getLocalName()+"() requires an element for the second argument.");
		}
		return n;
	}
	
	private TibcoEvaluateInContextFunction(ExpandedName name, Expr[] args) {
		super(name, args);
	}

}
