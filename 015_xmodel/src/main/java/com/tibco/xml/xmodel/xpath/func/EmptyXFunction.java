/*
 * Defines the empty function with a single REPEATING_ITEM parameter and a BOOLEAN result.
 * typeCheck adds an error when the argument type fails TypeChecker2.checkMustBeOptional, reported
 * at the caller's text range, and returns the declared return type whether or not an error was
 * recorded.
 */
package com.tibco.xml.xmodel.xpath.func;

import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.TypeChecker2;
import com.tibco.xml.xmodel.xpath.type.XType;

public final class EmptyXFunction
extends XFunction 
{

  
  /**
   * Constructor.  Set the return value and the parameter types of
   * this function.
   */
  EmptyXFunction() 
  {
    super("empty", SimpleXTypes.BOOLEAN, SimpleXTypes.REPEATING_ITEM);
  }
  
  public XType typeCheck(XType[] argTypes,ExprContext cxt,EvalTypeInfo args,Expr callerExpr, Expr[] childExprs) {
    ErrorMessage errMessage = TypeChecker2.checkMustBeOptional(argTypes[0], false, callerExpr.getTextRange());
    if (errMessage!=null) {
      args.addError(errMessage);
    }  
    return getReturnType();
  }
}
