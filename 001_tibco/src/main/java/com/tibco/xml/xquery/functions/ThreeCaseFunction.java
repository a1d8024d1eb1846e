/*
 * Declares the case type as the result of a function taking two required parameters: a case-typed
 * one followed by a default-typed one.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeCaseFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private ThreeCaseFunction() {
    super(StandardSequenceTypes.CASE_TYPE, StandardSequenceTypes.CASE_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ThreeCaseFunction();
}
