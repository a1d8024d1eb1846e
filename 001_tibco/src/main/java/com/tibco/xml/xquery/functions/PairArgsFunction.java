package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprFunction;

final class PairArgsFunction extends SignatureFunction
{
  public static final ExprFunction getInstance() {
    return INSTANCE;
  }

  private PairArgsFunction() {
    // The first parameter is the result type, and the single SINGLE_ARG_TYPE argument is required.
    super(StandardSequenceTypes.PAIR_ARGS_RESULT_TYPE, StandardSequenceTypes.SINGLE_ARG_TYPE);
  }

  private static final ExprFunction INSTANCE = new PairArgsFunction();
}
