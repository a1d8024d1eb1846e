/*
 * Takes one required single-arg-typed parameter and declares the zero-option result type; unlike
 * ThreeArgResultFunction, it does not override return-type resolution.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ZeroOptionFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private ZeroOptionFunction() {
    super(StandardSequenceTypes.ZERO_OPTION_RESULT_TYPE, StandardSequenceTypes.SINGLE_ARG_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ZeroOptionFunction();
}
