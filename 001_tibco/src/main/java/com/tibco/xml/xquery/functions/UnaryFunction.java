package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class UnaryFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  /**
   * Accepts only a count of zero. The constructor declares only a result type.
   */
  public boolean acceptsArgCount(int argCount) {
    return argCount == 0;
  }

  private UnaryFunction() {
    super(StandardSequenceTypes.NO_ARG_RESULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new UnaryFunction();
}
