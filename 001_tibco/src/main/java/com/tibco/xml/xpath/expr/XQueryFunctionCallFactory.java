package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.Expr;

/**
 * Factory which generates Expressions for function calls.
 *
 */
class XQueryFunctionCallFactory implements com.tibco.xml.xquery.ExprLinkContext {

  /**
   * The singleton instance
   **/
  private final static com.tibco.xml.xquery.ExprLinkContext INSTANCE = new XQueryFunctionCallFactory();

  /**
   * @return the singleton instance of this
   **/
  public static com.tibco.xml.xquery.ExprLinkContext getInstance() {
    // Stateless, so a single instance serves every caller. The private constructor prevents
    // others.
    return INSTANCE;
  }

  /**
   * @see com.tibco.xml.xquery.ExprLinkContext#getFunctionCallExpr(ExpandedName, Expr[]) 
   **/
  public Expr getFunctionCallExpr(ExpandedName fexp, Expr[] argArray) {
    // This factory resolves nothing itself. Each name and argument list is passed to the
    // XQueryFunctions registry, and its result is returned unchanged.
    return XQueryFunctions.getInstance().getFunctionCallExpr(fexp, argArray);
  }

  //-------------------------------------------------------------------------------------

  /**
   * Constructor
   **/
  private XQueryFunctionCallFactory() {
    // prevent externals from instantiating
  }
}
