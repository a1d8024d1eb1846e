/*
 * Implements an XPath function that parses, compiles and runs an XQuery expression supplied as a
 * string at evaluation time. With one argument the query runs against the caller's focus. With
 * two, the first item of the first argument becomes the focus. evaluateQuery builds a new XMLSDK
 * parser and compiler on every call. It copies namespace, convention and legacy settings from the
 * calling context and passes that context's in-scope variables to the run.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryExpr;
import com.tibco.xml.xquery.XQueryParser;
import com.tibco.xml.xquery.XQueryParserException;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.error.FunctionCallException;
import com.tibco.xml.xquery.error.OneOrTwoArgsError;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.function.XQueryFunctions;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * Implements the Tibco evaluate() function.
 * Syntax is: <code>evaluate([contextNode, ]XQueryExpression)</code> 
 * @shortdesc <code>evaluate</code> function
 * <code>evaluate</code> function evaluates a XQuery expression with variational context.
 */
class TibcoEvaluateFunction extends AbstractFunction {

    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
            	initEvaluate();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TibcoEvaluateFunction(name, args);
            }

            private final void initEvaluate() {}
        };
    }

	public XmlSequence execute(ExprFocus focus,	ExprContext context) throws ExprException {
		if (m_args.length == 1) {
            return evaluateQuery(focus, stringValue(0, focus, context), context);
        } else if (m_args.length == 2) {
        	XmlSequence contextSq = execute(0, focus, context);
            String query = stringValue(1, focus, context);
            // Only the first item of the context sequence is used and the rest are ignored. An
            // empty sequence yields a DefaultExprFocus built without an item.
            ExprFocus pred = contextSq.size() > 0 ? new DefaultExprFocus(contextSq.getItem(0))
										          : new DefaultExprFocus();
            return evaluateQuery(pred, query, context);
        } else {
        	throw new OneOrTwoArgsError(m_name);
        }
    }

    private XmlSequence evaluateQuery(ExprFocus focus, String query, ExprContext context)
    throws ExprException {
        try {
            // Nothing is cached, so every evaluation parses and compiles the query string again.
            XMLSDK xmlsdk = new XMLSDK();
            
            XQueryParser parser = xmlsdk.createXQueryParser();
            
            XQueryStaticArgs staticArgs = xmlsdk.createXQueryStaticArgs();
            staticArgs.setPrefixToNamespaceResolver(context);
            staticArgs.setXmlConvention(context);
            // Functions come from the global XQueryFunctions set, not from the calling context's
            // in-scope functions. The language version is fixed at 1.0.
            staticArgs.setInScopeFunctions(
            		XQueryFunctions.getInstance());
            staticArgs.setLegacyMode(context.isLegacyMode()); 
            staticArgs.setMajorVersion(1);
            staticArgs.setMinorVersion(0);
            
            QmExpr parseResult = parser.parse(
                query, staticArgs).getExpression();
            
            XQueryExpr expr = xmlsdk.createXQueryCompiler().compile(parseResult, staticArgs);
            XQueryDynamicArgs dynArgs = xmlsdk.createXQueryDynamicArgs();
            // Variables named in the query are resolved against the calling context's in-scope
            // variables.
            dynArgs.setVariableProvider(context.getInScopeVariables());
            dynArgs.setXmlBaseContext(context);
            return expr.execute(focus, dynArgs);
        } catch (XQueryParserException e) {
            // Parse errors and errors raised while the query runs are both rewrapped, so either
            // one surfaces as a failure of this function call.
            throw new FunctionCallException(m_name, e);
        } catch (ExprException e) {
            throw new FunctionCallException(m_name, e);
        }
    }

    private TibcoEvaluateFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
