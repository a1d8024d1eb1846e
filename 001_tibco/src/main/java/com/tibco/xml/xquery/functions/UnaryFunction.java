package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprFunction;

final class UnaryFunction extends SignatureFunction
{
  public static final ExprFunction getInstance() {
    return INSTANCE;
  }

  /**
   * Rejects every argument count, zero included. The constructor declares only a result type.
   */
  public boolean acceptsArgCount(int argCount) {
    return false;
  }

  private UnaryFunction() {
    super(StandardSequenceTypes.NO_ARG_RESULT_TYPE);
  }
  private static final ExprFunction INSTANCE = new UnaryFunction();
}
