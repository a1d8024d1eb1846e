/*
 * Describes a function whose parameter types are fixed and whose result type never depends on its
 * arguments. Minimum and maximum arity both equal the number of parameter types, so every call
 * takes exactly that many arguments. No parameter is optional, and the function is neither
 * variadic nor nondeterministic.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.FunctionSignature;

public final class FixedReturnSignature implements FunctionSignature {

  private final SmSequenceType returnType ;
  
  /**
   * Holds one entry per parameter, and its length sets both arities; for example, two types give a
   * minimum and maximum arity of 2.
   */
  private final SmSequenceType[] paramTypes ;
  
  /**
   * @see com.tibco.xml.xquery.expr.FunctionSignature#getMinArity()
   **/
  public int getMinArity() {
    return paramTypes.length ;
  }

  /**
   * @see com.tibco.xml.xquery.expr.FunctionSignature#getMaxArity()
   **/
  public int getMaxArity() {
    return paramTypes.length ;
  }

  /**
   * 
   * @see com.tibco.xml.xquery.expr.FunctionSignature#getParameterType(int, int)
   **/
  public SmSequenceType getParameterType( int i,
                                          int minArity) {
    // The minArity argument is ignored and i indexes the array directly, so i must be below
    // paramTypes.length.
    return paramTypes[i] ;
  }

  /**
   * 
   * @see com.tibco.xml.xquery.expr.FunctionSignature#isVariadic()
   **/
  public boolean isVariadic() {
    return false ;
  }

  /**
   * 
   * @see com.tibco.xml.xquery.expr.FunctionSignature#isDeterministic()
   **/
  public boolean isDeterministic() {
    return true ;
  }
  
  public boolean isOptional( int i) {
    return false ;
  }
    
  /**
   * @see com.tibco.xml.xquery.expr.FunctionSignature#getResultType(SmSequenceType[], ExprContext2, ExprEnvironment, Expr, Expr[])
   **/
  public SmSequenceType getResultType( SmSequenceType[] arguments,
                                       ExprContext2 focus,
                                       ExprEnvironment environment,
                                       Expr contextArg,
                                       Expr[] actualArguments ) {
    // Argument types, focus, environment and actual arguments are all ignored, so the same
    // declared type is returned for every call.
    return returnType ;
  }

  /**
   * Constructor for FixedReturnSignature.
   **/
  public FixedReturnSignature( SmSequenceType returnType,
                               SmSequenceType[] paramTypes ) {
    this.returnType = returnType ;
    this.paramTypes = paramTypes ;
  }

}
