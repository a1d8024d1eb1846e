/*
 * Implements a function that compiles and runs an XQuery string supplied at runtime. execute
 * chooses the focus from the argument count. With one argument it keeps the caller's focus. With
 * two, the first item of the first argument becomes the new context item. evaluateXQuery builds a
 * fresh SDK, parser and static arguments from the calling context, then parses, compiles and
 * executes the query with the caller's variables. Parse or evaluation errors are wrapped in a
 * FunctionCallException that names this function.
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
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.model.QmExpr;

class EvaluateXQuery extends FunctionCallBase {

  private EvaluateXQuery(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    // Each call returns a new anonymous factory, which is the only way to reach the private
    // constructor.
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new EvaluateXQuery(functionName, arguments);
      }
    };
  }

  public XmlSequence execute(ExprFocus focus, ExprContext context)
    throws ExprException {
    if (arguments.length == 1) {
      String xquery = stringArg(0, focus, context);
      return evaluateXQuery(focus, xquery, context);
    } else if (arguments.length == 2) {
      XmlSequence initialContextItem = sequenceArg(0, focus, context);
      String xquery = stringArg(1, focus, context);
      // Only the first item becomes the context item, so a sequence of three nodes uses just the
      // first. An empty sequence gives a focus with no context item.
      ExprFocus xQueryFocus = (initialContextItem.size() > 0) ?
      		new DefaultExprFocus(initialContextItem.getItem(0)) :
      		new DefaultExprFocus();
      return evaluateXQuery(xQueryFocus, xquery, context);
    } else {
      // Zero arguments, or three or more, are rejected.
      throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
    }
  }

  /**
   * Evaluate the given XQuery.
   * 
   * Note that we create a new SDK for evaluating the XQuery.
   * 
   * @return the query result
   * @throws ExprException
   */
  private XmlSequence evaluateXQuery(ExprFocus focus, String xquery, ExprContext context)
  	throws ExprException {
    try {
	    // A new SDK, parser and compiler are created on every call, so the query text is parsed
	    // and compiled each time the function runs.
	    XMLSDK xmlSDK = new XMLSDK();
	    XQueryParser parser = xmlSDK.createXQueryParser();
	    XQueryStaticArgs staticArgs = xmlSDK.createXQueryStaticArgs();
		  // The outer context acts as the namespace resolver, XML convention and later the base
		  // context, so prefixes declared around the call resolve inside the inner query.
		  staticArgs.setPrefixToNamespaceResolver(context);
		  staticArgs.setXmlConvention(context);
		  staticArgs.setInScopeFunctions(com.tibco.xml.xquery.model.function.XQueryFunctions.getInstance());
		  staticArgs.setLegacyMode(context.isLegacyMode());
		  // The inner query is always compiled as major version 1, minor version 0, with legacy
		  // mode copied from the outer context.
		  staticArgs.setMajorVersion(1);
		  staticArgs.setMinorVersion(0);
		  QmExpr qmExpr1 = parser.parse(xquery, staticArgs).getExpression();
		  XQueryExpr expr = xmlSDK.createXQueryCompiler().compile(qmExpr1, staticArgs);
		  
		  XQueryDynamicArgs dynamicArgs = xmlSDK.createXQueryDynamicArgs();
		  // Variables in scope at the call site are visible to the inner query.
		  dynamicArgs.setVariableProvider(context.getInScopeVariables());
		  dynamicArgs.setXmlBaseContext(context);
		  XmlSequence result = expr.execute(focus, dynamicArgs);
		  
		  return result;
    } catch (XQueryParserException e) {
    	// Both parse and evaluation failures are rethrown as FunctionCallException, carrying this
    	// function's name and the original exception.
    	throw new FunctionCallException(functionName, e);
    } catch (ExprException e) {
    	throw new FunctionCallException(functionName, e);
    }
  }

}
