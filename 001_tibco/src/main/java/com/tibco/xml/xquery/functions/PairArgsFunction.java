/*
 * Maps one required parameter of the single-arg type to the pair-args result type, with no
 * dependence on the focus.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class PairArgsFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  private PairArgsFunction() {
    super(StandardSequenceTypes.PAIR_ARGS_RESULT_TYPE, StandardSequenceTypes.SINGLE_ARG_TYPE);
  }

  private static final XQueryFunction INSTANCE = new PairArgsFunction();
}
