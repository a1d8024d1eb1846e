/*
 * Function resolver that knows no functions: getFunction returns null for every name and arity, so
 * any lookup through it finds nothing. A single shared instance is handed out.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.XQueryFunction;
import com.tibco.xml.xquery.expr.FunctionResolver;

public final class EmptyFunctionRegistry implements FunctionResolver
{
  public static FunctionResolver getInstance() {
    return INSTANCE;
  }

  public XQueryFunction getFunction(ExpandedName name, int arity) {
    return null;
  }

  private EmptyFunctionRegistry() {}

  private static final FunctionResolver INSTANCE = new EmptyFunctionRegistry();
}
