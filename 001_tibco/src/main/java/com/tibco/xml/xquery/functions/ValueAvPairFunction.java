/*
 * Takes one required parameter of the value argument type and declares the value result type, with
 * its arity rules from SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ValueAvPairFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private ValueAvPairFunction() {
    super(StandardSequenceTypes.VALUE_RESULT_TYPE, StandardSequenceTypes.VALUE_ARG_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ValueAvPairFunction();
}
