/*
 * Built directly on AbstractSequenceFunction with a default result type and one default parameter,
 * yet it needs no arguments.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NullaryFunction extends AbstractSequenceFunction
{
  NullaryFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  
  /**
   * Reports focus dependence, whereas the SignatureFunction and OptionalLastArgFunction
   * descendants have this fixed to false.
   */
  public boolean isFocusDependent() {
    return true;
  }
  
  public int getMinArgs() {
    return 0;
  }
  
  private static final XQueryFunction INSTANCE = new NullaryFunction();  

  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
}
