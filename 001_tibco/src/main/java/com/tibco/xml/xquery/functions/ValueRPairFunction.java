/*
 * Takes one required tail-typed parameter and declares the value result type, matching
 * ValueAvPairFunction except for the parameter type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ValueRPairFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private ValueRPairFunction() {
    super(StandardSequenceTypes.VALUE_RESULT_TYPE, StandardSequenceTypes.TAIL_ARG_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ValueRPairFunction();
}
