/*
 * Maps one required case-typed parameter to a default result type; the argument count is fixed by
 * SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TwoArgFunction2 extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private TwoArgFunction2() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.CASE_TYPE);
  }
  private static final XQueryFunction INSTANCE = new TwoArgFunction2();
}
