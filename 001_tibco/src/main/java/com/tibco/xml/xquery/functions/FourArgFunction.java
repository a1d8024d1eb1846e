/*
 * Declares the four-arg result type over three default-typed parameters, all of which must be
 * supplied, because SignatureFunction sets the minimum equal to the count.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FourArgFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private FourArgFunction() {
    super(StandardSequenceTypes.FOUR_ARG_RESULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new FourArgFunction();
}
