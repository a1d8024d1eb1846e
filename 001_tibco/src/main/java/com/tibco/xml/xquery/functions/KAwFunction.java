/*
 * Declares the extra argument type as the result of a function that takes one required
 * default-typed parameter and does not depend on the focus.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class KAwFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private KAwFunction() {
    super(StandardSequenceTypes.EXTRA_ARG_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new KAwFunction();
}
